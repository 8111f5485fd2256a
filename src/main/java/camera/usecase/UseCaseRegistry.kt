/*
 * Holds use case entries keyed by name in one map, next to a sorted map of migrations stored in
 * the same map under the Int key 1. The query methods walk the map in its iteration order, skip
 * anything that is not a UseCaseEntry, keep attached entries and return unmodifiable snapshots;
 * updateUseCase replaces an entry while carrying over its attached and extra values.
 */
package camera.usecase

import app.database.SchemaMigration
import app.util.AppLog
import camera.core.AttachState
import camera.core.SessionConfig
import camera.core.SurfaceConfig
import camera.core.UseCaseConfig
import camera.core.UseCaseEntry
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.TreeMap

class UseCaseRegistry(mode: Int) {

    /**
     * Modes 1 and 3 keep insertion order; any other mode keeps access order, so every get or put
     * moves that key to the end and changes later iteration order.
     */
    val useCases = when (mode) {
        1 -> LinkedHashMap<Any?, Any?>(9)
        3 -> LinkedHashMap<Any?, Any?>()
        // access-ordered map
        else -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
    }

    /**
     * identifier is not stored; this always builds a mode 3 registry.
     */
    constructor(identifier: String) : this(3)

    fun getAttachState(): AttachState {
        val state = AttachState()
        val activeKeys = ArrayList<String>()
        for (entry in useCases.entries) {
            // The migrations' sorted map under key 1 is no use case.
            val case = entry.value as? UseCaseEntry ?: continue
            if (case.attached) {
                state.add(case.useCaseConfig)
                activeKeys.add(entry.key as String)
            }
        }
        activeKeys.toString()
        AppLog.log("UseCaseAttachState")
        return state
    }

    fun getActiveUseCases(): Collection<UseCaseConfig> {
        val result = ArrayList<UseCaseConfig>()
        for (entry in useCases.entries) {
            if ((entry.value as? UseCaseEntry)?.attached == true) {
                result.add((entry.value as UseCaseEntry).useCaseConfig)
            }
        }
        return Collections.unmodifiableCollection(result)
    }

    fun getActiveSurfaces(): Collection<SurfaceConfig> {
        val result = ArrayList<SurfaceConfig>()
        for (entry in useCases.entries) {
            if ((entry.value as? UseCaseEntry)?.attached == true) {
                result.add((entry.value as UseCaseEntry).surfaceConfig)
            }
        }
        return Collections.unmodifiableCollection(result)
    }

    fun isAttached(name: String): Boolean {
        // A String name never equals the Int key 1, so the cast only meets use case entries.
        return useCases.containsKey(name) && (useCases[name] as UseCaseEntry).attached
    }

    fun addMigration(migration: SchemaMigration) {
        migration.javaClass
        val navConfig = useCases[1]
        val sortedMap = if (navConfig == null) {
            val i = TreeMap<Any?, Any?>()
            useCases[1] = i
            i
        } else {
            navConfig as TreeMap<Any?, Any?>
        }
        if (sortedMap.containsKey(2)) {
            sortedMap[2].toString()
        }
        // Key 2 holds one migration: a second call replaces the first.
        sortedMap[2] = migration
    }

    fun updateUseCase(
        name: String,
        surfaceConfig: SurfaceConfig,
        useCaseConfig: UseCaseConfig,
        sessionConfig: SessionConfig,
        items: List<*>
    ) {
        // Unknown names are ignored, so this never adds an entry.
        if (!useCases.containsKey(name)) return
        val newEntry = UseCaseEntry(surfaceConfig, useCaseConfig, sessionConfig, items)
        val existingEntry = useCases[name] as UseCaseEntry
        newEntry.attached = existingEntry.attached
        newEntry.extra = existingEntry.extra
        useCases[name] = newEntry
    }
}
