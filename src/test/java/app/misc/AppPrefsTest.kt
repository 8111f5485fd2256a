/*
 * Checks that the settings objects write through to their MMKV files: each test sets properties
 * through their delegates, then opens a second MMKV over the same file and reads the raw values
 * back by key name. reopen gets at the store by reflection, in three steps: the holder's delegate
 * field of type MmkvKvHolder, then that MMKV's private file, then MMKV's private File constructor.
 * It therefore depends on those member names.
 */
package app.misc

import app.kvstore.MmkvKvHolder
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.tencent.mmkv.MMKV
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings outlive the process: each property lands in the store's file under its own name. */
@RunWith(RobolectricTestRunner::class)
class AppPrefsTest {

    @Before
    fun reset() {
        // Puts the asserted values back to their defaults first, so a value left over from an
        // earlier test can't make an assertion pass.
        AppPrefs.isPrivacyAccepted = false
        AppPrefs.port = 0
        AppPrefs.vpnGuideShown = false
    }

    /** A new MMKV over the same file, as the next start of the app would open it. */
    private fun reopen(holder: Any): MMKV {
        // The holder object delegates to an MmkvKvHolder held in the field "$$delegate_0"; the
        // field is made accessible and its MMKV is taken.
        val mmkv = (holder.javaClass.getDeclaredField("\$\$delegate_0").apply { isAccessible = true }.get(holder) as MmkvKvHolder).mmkv
        val file = MMKV::class.java.getDeclaredField("file").apply { isAccessible = true }.get(mmkv) as File
        // A new instance built over the same file, so the reads below come from what was written
        // there and not from the first instance.
        return MMKV::class.java.getDeclaredConstructor(File::class.java).apply { isAccessible = true }.newInstance(file)
    }

    @Test
    fun propertiesSurviveANewStoreInstance() {
        AppPrefs.isPrivacyAccepted = true
        AppPrefs.port = 8080
        AppPrefs.lastAdTime = 123L
        AppPrefs.host = "proxy.test"
        AppPrefs.area = AppConfigBean.Area("Tokyo", "tokyo.png")
        AppSettings.progressSize = 130
        CrashLogPrefs.crashLog = "boom"

        val prefs = reopen(AppPrefs)
        assertTrue(prefs.decodeBool("isPrivacyAccepted", false))
        assertEquals(8080, prefs.decodeInt("port", 0))
        assertEquals(123L, prefs.decodeLong("lastAdTime", 0))
        assertEquals("proxy.test", prefs.decodeString("host", null))
        // Area is stored under "area" as a single string, so only the name inside it is checked;
        // the next line reads it back through the property.
        assertTrue(prefs.decodeString("area", "")!!.contains("Tokyo"))
        assertEquals("Tokyo", AppPrefs.area.name)
        // AppSettings and CrashKvStore each have their own file and are reopened separately;
        // crashLog is set through CrashLogPrefs but read from CrashKvStore's file.
        assertEquals(130, reopen(AppSettings).decodeInt("progressSize", 0))
        assertEquals("boom", reopen(CrashKvStore).decodeString("crashLog", null))
    }

    @Test
    fun delegatesReachedByIndexUseTheSameKeyAsTheirProperty() {
        // Writes 1080 through the delegate itself, with the property at index 8 of
        // AppPrefs.properties as the KProperty. Reading it back through port shows that both use
        // one key.
        AppPrefs.proxyPortDelegate.setValue(AppPrefs, AppPrefs.properties[8], 1080)
        assertEquals(1080, AppPrefs.port)
        AppPrefs.vpnGuideShown = true
        // Same check the other way round: a write through vpnGuideShown is read through
        // vpnStatusFlag with the property at index 22.
        assertEquals(true, AppPrefs.vpnStatusFlag.getValue(AppPrefs, AppPrefs.properties[22]))
    }
}
