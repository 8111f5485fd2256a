/*
 * Bundles many unrelated callback and helper roles into one class: an integer type picks the role,
 * and two untyped slots, primary and secondary, are cast to whatever that role needs, so a slot of
 * the wrong kind fails with ClassCastException at the cast. Each constructor fixes the type and
 * fills the slots. Pager, success and failure callbacks branch on type, while most other methods
 * assume a single role. Some methods change the slots: addPageChangeListener keeps its wrapper in
 * primary for removePageChangeListener, lock keeps the open channel in secondary, handleEmoji
 * creates its spannable lazily, and putProvider creates its map lazily. So pager listeners must be
 * added before they are removed, tryAcquire pairs with unblock, and putProvider runs before
 * buildResult.
 */
package app.common

import app.actionmode.ActionModeBase
import app.api.ApiSettings
import app.api.StatusException
import app.availability.ServiceAvailability
import app.availability.ServiceFeature
import app.collection.CompactMap
import app.concurrent.ResultCallback
import app.cursor.MetadataReader
import app.delegate.ActivityDelegate
import app.delegate.FadeListener
import app.emoji.EmojiSpanFactory
import app.encoding.FieldSpec
import app.errors.WrappedIOException
import app.fetch.SuggestionFetcher
import app.future.ResultSink
import app.helpers.AttrUtils
import app.html.DocumentNode
import app.html.RenderSettings
import app.indicator.PageChangeHelper
import app.indicator.PagerBinding
import app.init.Startup
import app.menu.ActionMenu
import app.menu.ActionMenuWrapper
import app.modecallback.ModeCallbackAdapter
import app.options.ClientOptions
import app.pager.PageListener
import app.pager2.PageCallback
import app.persistence.EventRowReader
import app.persistence.DatabaseFunction
import app.persistence.EventMetadata
import app.persistence.EventStore
import app.persistence.PersistedEvent
import app.pipeline.DualOutput
import app.preview.PreviewSurfaceHolder
import app.processing.DualProcessorNode
import app.processing.ProcessorNode
import app.processing.ProcessorOutput
import app.processing.ProcessorSpec
import app.search.suggest.SearchEngine
import app.search.suggest.Suggestion
import app.serialization.MalformedResponseException
import app.solver.LinearVariable
import app.spans.AnimatedSpan
import app.suggestions.SuggestionFetchException
import app.suggestions.SuggestionParseException
import app.suggestions.SuggestionParsers
import app.surface.OutputSurface
import app.surface.SurfaceResult
import app.tasks.CompletionListener
import app.tasks.PendingTask
import app.tasks.TaskCompletion
import app.telemetry.TelemetryClient
import app.telemetry.TelemetryConfig
import app.text.Texts
import app.transport.TransportContext
import app.traversal.TreeVisitor
import app.util.ProtobufTag
import app.util.ProtobufTagKey
import app.util.Logger
import app.util.StateTracker
import app.util.TargetNames

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import android.view.View
import android.widget.TextView

import app.card.ShadowPaddingCard
import androidx.core.util.Preconditions
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.TypefaceEmojiSpan
import app.emoji.EmojiProcessCallback
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import app.api.Status

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Multi-purpose holder; which members apply and how [primary] and [secondary]
 * are interpreted depends on [type].
 */
@Suppress("UNCHECKED_CAST")
class MultiTypeHolder(val type: Int, var primary: Any?, var secondary: Any?) :
    DatabaseFunction, TreeVisitor, ResultCallback, CompletionListener, OnApplyWindowInsetsListener,
    EmojiProcessCallback,
    Preference.OnPreferenceClickListener,
    PagerBinding {

    /**
     * Returns the spannable in primary. With a null start it stays null until handleEmoji has
     * given some emoji a span.
     */
    override fun getResult(): Spannable? {
        return primary as Spannable?
    }

    /**
     * Loads one batch of stored events for the transport context in secondary, then attaches each
     * event's metadata rows. The result is the event list, with events that had metadata replaced
     * by rebuilt copies.
     */
    override fun apply(db: Any?): Any? {
        val database = db as SQLiteDatabase
        val pruner = primary as EventStore

        val events = mutableListOf<PersistedEvent>()

        // A null id means the context has no stored row, so the events query is skipped and the
        // list stays empty.
        val negotiatedBackendOrdinal = EventStore.getContextId(database, secondary as TransportContext)

        // The row limit is the store's loadBatchSize, passed as the LIMIT argument; the row reader
        // appends one PersistedEvent per row to events.
        negotiatedBackendOrdinal?.let { id ->
            EventStore.withCursor(
                database.query(
                    "events",
                    arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms",
                        "payload_encoding", "payload", "code", "inline"),
                    "context_id = ?",
                    arrayOf(id.toString()),
                    null,
                    null,
                    null,
                    pruner.config.loadBatchSize.toString(),
                ),
                EventRowReader(pruner, events, secondary as TransportContext, 0)
            )
        }

        val metadata = HashMap<Long, MutableSet<EventMetadata>>()
        // Builds an IN clause over the loaded ids; for ids 3, 7 and 9 the loop yields "event_id IN
        // (3,7,9)".
        val queryBuilder = StringBuilder(
            "event_id IN ("
        )
        for (i in events.indices) {
            queryBuilder.append(events[i].id)

            // A comma goes only between ids, never after the last one.
            if (i < events.size - 1) queryBuilder.append(',')
        }
        queryBuilder.append(')')

        EventStore.withCursor(
            database.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                queryBuilder.toString(),
                null,
                null,
                null,
                null,
            ),
            MetadataReader(metadata)
        )

        // A ListIterator lets each event be swapped in place with set, so list order and size stay
        // unchanged.
        val listIterator = events.listIterator()
        while (listIterator.hasNext()) {
            val current = listIterator.next()
            // Events with no metadata rows keep their original object.
            if (!metadata.containsKey(current.id)) {
                continue
            }

            // The stored event is rebuilt through its builder with every name/value pair added,
            // then written back under the same id and context.
            val builder = current.event.toBuilder()
            val key = current.id

            metadata[key]?.forEach {
                builder.addMetadata(it.name, it.value)
            }

            val build = builder.build()

            listIterator.set(
                PersistedEvent(
                    key,
                    current.transportContext,
                    build,
                )
            )
        }

        return events
    }

    /**
     * Type 26 reads a ViewPager2 in secondary; every other type reads a classic ViewPager.
     */
    override fun currentPage(): Int {
        return when (type) {
            26 -> (secondary as ViewPager2).currentItem
            else -> (secondary as ViewPager).currentItem
        }
    }

    /**
     * Both pager kinds are asked for a smooth scroll to page i.
     */
    override fun setCurrentPage(i: Int) {
        when (type) {
            26 -> {
                val pager = secondary as ViewPager2
                pager.setCurrentItem(i, true)
            }
            else -> {
                val pager = secondary as ViewPager
                pager.setCurrentItem(i, true)
            }
        }
    }

    /**
     * Writes the opening part of node q into the StringBuilder in primary, using the settings in
     * secondary. A checked IOException is rethrown wrapped in the unchecked WrappedIOException.
     */
    override fun serialize(q: DocumentNode, x: Int) {
        try {
            q.appendOpening(
                (primary as StringBuilder),
                x,
                (secondary as RenderSettings)
            )
        } catch (e: IOException) {
            throw WrappedIOException(e)
        }
    }

    /**
     * Type 14 checks and releases a surface texture, types 6 and 8 hand a non-null output to a
     * processor node, and any other type completes the sink in primary with the surface in
     * secondary.
     */
    override fun onSuccessResult(result: Any?) {
        when (type) {
            14 -> {
                // checkState throws IllegalStateException when the result code equals 3. Otherwise
                // the SurfaceTexture in primary is released and the preview's pending texture is
                // cleared.
                Preconditions.checkState((result as SurfaceResult).code != 3, "Unexpected result from SurfaceRequest. Surface was provided twice.")
                Logger.debug("TextureViewImpl")
                (primary as SurfaceTexture).release()
                val preview = (secondary as PreviewSurfaceHolder).preview
                if (preview.pendingTexture != null) {
                    preview.pendingTexture = null
                }
            }
            // checkNotNull rejects a null output before it is forwarded to the ProcessorNode that
            // is the target of the reader in secondary.
            6 -> {
                val output = result as ProcessorOutput?
                Preconditions.checkNotNull(output)
                ((secondary as EventRowReader).target as ProcessorNode).onOutput(output)
            }
            8 -> {
                val output = result as ProcessorOutput?
                Preconditions.checkNotNull(output)
                (((secondary as DualOutput).callback) as DualProcessorNode).onOutput(output)
            }
            else -> {
                // The result carries no value; success alone completes the ResultSink in primary
                // with the OutputSurface in secondary.
                result as Void?
                ((primary as ResultSink).complete(secondary as OutputSurface))
            }
        }
    }

    /**
     * The wrapper is kept in primary so removePageChangeListener can unregister the same object. A
     * second call overwrites primary, so only the latest wrapper can be removed later.
     */
    override fun addPageChangeListener(listener: PageChangeHelper) {
        when (type) {
            26 -> {
                primary = PageCallback(listener)
                (secondary as ViewPager2).registerOnPageChangeCallback(primary as PageCallback)
            }
            else -> {
                primary = PageListener(listener)
                (secondary as ViewPager).addOnPageChangeListener(primary as PageListener)
            }
        }
    }

    /**
     * An emoji that prefers the system rendering (the 0x04 cache flag) gets no span. Every path
     * returns true.
     */
    override fun handleEmoji(sequence: CharSequence, start: Int, end: Int, metadata: TypefaceEmojiRasterizer): Boolean {
        // Returning true without a span leaves this emoji drawn by the system.
        if (metadata.isPreferredSystemRender) {
            return true
        }

        // Created on the first emoji that needs a span: if the input is already Spannable, it is
        // reused so spans land on the caller's text; otherwise it is copied into a
        // SpannableString. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
        // span.
        if ((primary as Spannable?) == null) {
            primary = (
                if (sequence is Spannable) sequence else SpannableString(sequence)
            )
        }

        (secondary as EmojiSpanFactory).javaClass

        (primary as Spannable).setSpan(
            TypefaceEmojiSpan(metadata),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return true
    }

    /**
     * Reports 0 when the pager has no adapter.
     */
    override fun getCount(): Int = when (type) {
        26 -> (secondary as ViewPager2).adapter?.itemCount ?: 0x00

        else -> (secondary as ViewPager).adapter?.count ?: 0x00
    }

    /**
     * Unregisters the wrapper stored by addPageChangeListener, and does nothing while primary is
     * null. Primary is not cleared afterwards.
     */
    override fun removePageChangeListener() {
        when (type) {
            26 -> {
                (primary as PageCallback?)?.apply {
                    (secondary as ViewPager2).unregisterOnPageChangeCallback(this)
                }
            }
            else -> {
                (primary as PageListener?)?.apply {
                    (secondary as ViewPager).removeOnPageChangeListener(this)
                }
            }
        }
    }

    /**
     * Counterpart of serialize: writes the closing part for every node except "#text" nodes, which
     * get none. IOException is wrapped the same way.
     */
    override fun writeNode(q: DocumentNode, x: Int) {
        if (q.nodeName() != "#text") {
            try {
                q.appendClosing((primary as StringBuilder), x, (secondary as RenderSettings))
            } catch (e: IOException) {
                throw WrappedIOException(e)
            }
        }
    }

    /**
     * Removes the TaskCompletion in primary from the map held in the secondary slot of the holder
     * stored in secondary.
     */
    override fun unregister(task: PendingTask) {
        (((secondary as MultiTypeHolder).secondary as MutableMap<Any?, Any?>).remove(primary as TaskCompletion))
    }

    /**
     * False when there is no adapter or its count is 0.
     */
    override fun hasItems(): Boolean = when (type) {
        26 -> (secondary as ViewPager2).adapter?.itemCount?.let { it > 0x00 } ?: false

        else -> (secondary as ViewPager).adapter?.count?.let { it > 0x00 } ?: false
    }

    /**
     * Adds one "name=value" entry for the type 12 toString. For example, addParam(5, "x") adds
     * "x=5", and a null obj gives "x=null".
     */
    fun addParam(obj: Any?, context: String) {
        (primary as ArrayList<String>).add(
            AttrUtils.concatThree(context, "=", obj.toString())
        )
    }

    /**
     * Compares the four displayed fields (title, subtitle, chips, icon), old list in primary and
     * new list in secondary.
     */
    fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ): Boolean {
        // Both lists must hold the given positions, or the get throws IndexOutOfBoundsException.
        val old = (primary as List<Suggestion>)[oldItemPosition]
        val new = (secondary as List<Suggestion>)[newItemPosition]

        return old.title == new.title && old.subtitle == new.subtitle && old.textSuggestions == new.textSuggestions && old.icon == new.icon
    }

    /**
     * Identity is the provider and the rank it gave the row, so an item with a changed title still
     * counts as the same item.
     */
    fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ): Boolean {
        val old: Suggestion = (primary as List<Suggestion>)[oldItemPosition]
        val new: Suggestion = (secondary as List<Suggestion>)[newItemPosition]

        // providerId is compared by reference with ===, so two equal but distinct id objects count
        // as different items.
        return old.providerId === new.providerId && old.sortRank == new.sortRank
    }

    /**
     * Under the holder's monitor, refuses once the closed flag in secondary is set; otherwise it
     * bumps the counter in primary. unblock takes the same lock, so the check and the increment
     * are not interleaved with a decrement.
     */
    fun tryAcquire(): Boolean {
        synchronized(this) {
            if ((((secondary as AtomicBoolean).get()))) return false
            (primary as AtomicInteger).incrementAndGet()
            return true
        }
    }

    /**
     * Runs default inset handling, then dispatches the result to each ViewPager child and returns
     * the smallest inset each child reports per side.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemWindowInsets = ViewCompat.onApplyWindowInsets(v, insets)

        // Consumed insets are returned unchanged and are not dispatched to the children.
        if (systemWindowInsets.isConsumed) return systemWindowInsets

        (primary as Rect).set(
            systemWindowInsets.systemWindowInsetLeft,
            systemWindowInsets.systemWindowInsetTop,
            systemWindowInsets.systemWindowInsetRight,
            systemWindowInsets.systemWindowInsetBottom
        )

        // Keep the smallest insets that any child reports back
        (secondary as ViewPager).run {
            (0x00 until childCount).forEach { index ->
                ViewCompat.dispatchApplyWindowInsets(getChildAt(index), systemWindowInsets).run {
                    (primary as Rect).apply {
                        // The Rect starts at the parent's insets, so each side can only shrink. If
                        // the parent's top is 80 and the children return 80 and 0, top ends at 0.
                        left = systemWindowInsetLeft.coerceAtMost(left)
                        top = systemWindowInsetTop.coerceAtMost(top)
                        right = systemWindowInsetRight.coerceAtMost(right)
                        bottom = systemWindowInsetBottom.coerceAtMost(bottom)
                    }
                }
            }
        }

        // The combined minima replace the system window insets in the returned object.
        return (primary as Rect).run {
            systemWindowInsets.replaceSystemWindowInsets(
                left,
                top,
                right,
                bottom
            )
        }
    }

    /**
     * Expands the group in primary so it shows every child. Returning true marks the click as
     * handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        (primary as PreferenceGroup).initialExpandedChildrenCount = Int.MAX_VALUE

        // The adapter rebuilds its list once, on its own handler, so every child now shows.
        (secondary as PreferenceGroupAdapter).onPreferenceHierarchyChange(preference)

        return true
    }

    /**
     * Pairs the name in primary with an unmodifiable copy of the provider map, so later
     * putProvider calls do not change a built spec. A null map yields an empty map.
     */
    fun buildResult(): FieldSpec = FieldSpec(
        primary as String,
        (secondary as HashMap<Class<*>, ProtobufTag>?)
            ?.let { Collections.unmodifiableMap(HashMap(it)) }
            ?: Collections.emptyMap()
    )

    /**
     * Picks a response parser from the engine's name, with the generic parser for any other name.
     * The result is null when the engine has no suggestions URL or the fetch returns null.
     */
    suspend fun fetchSuggestions(searchTerm: String): List<String>? {
        val engine = primary as SearchEngine
        val queryUrl = engine.suggestionsUrl?.let { SearchEngine.buildSuggestionUrl(it, searchTerm) }
        val id: String = engine.name
        val parser: (String) -> List<String> = when (id) {
            "다음지도" -> SuggestionParsers.daum
            "Azerdict" -> SuggestionParsers.azerdict
            "Qwant" -> SuggestionParsers.qwant
            else -> SuggestionParsers.generic
        }
        // Returns before any network call when no URL could be built.
        val url = queryUrl ?: return null
        val json = try {
            (secondary as SuggestionFetcher).invoke(url)
        } catch (e: IOException) {
            // I/O failures surface as SuggestionFetchException, and malformed bodies below as
            // SuggestionParseException.
            throw SuggestionFetchException("There was a problem fetching suggestions")
        }
        return try {
            json?.let { parser(it) }
        } catch (e: MalformedResponseException) {
            throw SuggestionParseException("There was a problem parsing the suggestion response")
        }
    }

    /**
     * Takes an exclusive lock on the file at the path in primary. It returns at once if a channel
     * is already held, and FileChannel.lock blocks until the lock is granted.
     */
    @Throws(IOException::class)
    fun lock() {
        val path = primary as String
        if ((secondary as FileChannel?) != null) {
            return
        }
        try {
            val file = File(path)
            // Missing parent directories are created first. FileOutputStream then creates the
            // file, or truncates it if it exists.
            file.parentFile?.mkdirs()
            val channel = FileOutputStream(file).channel
            // The channel is stored before locking so the catch block can close it if lock throws.
            secondary = channel
            channel?.lock()
        } catch (e: Throwable) {
            (secondary as FileChannel?)?.close()
            // On any failure the slot is reset, so a later call tries again from scratch. The
            // error becomes an IllegalStateException naming the path.
            secondary = null
            throw IllegalStateException(AttrUtils.concatThree("Unable to lock file: '", path, "'."), e)
        }
    }

    /**
     * Forwards destruction to the wrapped callback, then tears down the delegate's action-mode UI:
     * it drops a pending popup show, fades the bar out, clears actionMode and re-requests insets
     * before the delegate is notified.
     */
    fun onDestroyActionMode(mode: ActionModeBase) {
        val wrapper = primary as ModeCallbackAdapter
        val wrapped = wrapper.wrap(mode)
        (wrapper.callback as ActionMode.Callback).onDestroyActionMode(wrapped)
        val delegate = secondary as ActivityDelegate
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            // Cancels any running fade first, so two animations do not both drive the view's
            // alpha.
            delegate.fadeAnimation?.cancel()
            val fade = ViewCompat.animate(delegate.actionModeView!!).alpha(0.0f)
            delegate.fadeAnimation = fade
            fade.setListener(FadeListener(this, 2))
        }
        // Cleared before onActionModeDestroyed runs, so the delegate already sees no active mode.
        delegate.actionMode = null
        ViewCompat.requestApplyInsets(delegate.subDecor)
        delegate.onActionModeDestroyed()
    }

    /**
     * Requests fresh insets, then hands the wrapped callback a Menu for actionMenu.
     */
    fun onPrepareActionMode(mode: ActionModeBase, actionMenu: ActionMenu): Boolean {
        ViewCompat.requestApplyInsets((secondary as ActivityDelegate).subDecor)
        val wrapper = primary as ModeCallbackAdapter
        val wrapped = wrapper.wrap(mode)
        val menus = wrapper.menus as CompactMap
        // The wrapper is cached per ActionMenu in menus, so repeated prepares reuse one
        // ActionMenuWrapper.
        var menu = menus.get(actionMenu) as Menu?
        if (menu == null) {
            menu = ActionMenuWrapper(wrapper.context as Context, actionMenu)
            menus.put(actionMenu, menu)
        }
        return (wrapper.callback as ActionMode.Callback).onPrepareActionMode(wrapped, menu)
    }

    /**
     * Type 12 prints secondary's simple class name and the addParam entries, for example "Foo{a=1,
     * b=2}"; secondary must be non-null. Type 18 prints the first 9 weights and then the variable.
     * Other types use the default toString.
     */
    override fun toString(): String {
        when (type) {
            12 -> {
                val builder = StringBuilder(100)
                builder.append(secondary!!.javaClass.simpleName)
                builder.append('{')
                val params = primary as ArrayList<String>
                val size = params.size
                for (i in 0 until size) {
                    builder.append(params[i])
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            18 -> {
                // With a null variable this yields "[ ] null".
                var text = "[ "
                if ((primary as LinearVariable?) != null) {
                    for (i in 0 until 9) {
                        text = AttrUtils.newBuilder(text).append((primary as LinearVariable).weights[i]).append(" ").toString()
                    }
                }
                return text + "] " + (primary as LinearVariable?)
            }
            else -> return super.toString()
        }
    }

    /**
     * Records the shadow insets on the card, then pads content by shadow plus content padding per
     * side. For example, a left shadow of 4 and left padding of 8 give 12.
     */
    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val card = secondary as ShadowPaddingCard
        card.shadowBounds.set(left, top, right, bottom)
        val padding = card.contentPadding
        ShadowPaddingCard.applyPadding(card, left + padding.left, top + padding.top, right + padding.right, bottom + padding.bottom)
    }

    /**
     * Types 6 and 8 log at debug a cancellation on output target 2, and log any other failure as a
     * warning. Type 14 rethrows as IllegalStateException, and other types fail the ResultSink in
     * primary.
     */
    override fun onFailure(throwable: Throwable) {
        when (type) {
            6 -> {
                when {
                    (primary as ProcessorSpec).outputTarget == 2 && throwable is CancellationException -> Logger.debug("SurfaceProcessorNode")
                    else -> {
                        TargetNames.describe((primary as ProcessorSpec).outputTarget)
                        Logger.warn("SurfaceProcessorNode")
                    }
                }
            }
            8 -> {
                when {
                    (primary as ProcessorSpec).outputTarget == 2 && throwable is CancellationException -> Logger.debug("DualSurfaceProcessorNode")
                    else -> {
                        TargetNames.describe((primary as ProcessorSpec).outputTarget)
                        Logger.warn("DualSurfaceProcessorNode")
                    }
                }
            }
            14 -> throw IllegalStateException("SurfaceReleaseFuture did not complete nicely.", throwable)
            else -> (primary as ResultSink).fail(throwable)
        }
    }

    /**
     * Stops and detaches each animated span in primary, then rebuilds the TextView's text without
     * any AnimatedSpan. All other spans keep their start, end and flags.
     */
    fun clearEmojiSpans() {
        for (span in primary as Array<AnimatedSpan?>) {
            if (span != null) {
                val animator = span.animator
                // The animator is cancelled before its listeners are removed.
                if (animator != null) {
                    animator.cancel()
                    span.animator.removeAllListeners()
                }
                val reference = span.viewRef
                if (reference.get() != null) {
                    reference.clear()
                }
            }
        }

        (secondary as WeakReference<TextView>).get()?.apply {
            // Skipped when the TextView has been collected or its text carries no spans.
            text
                .takeIf { it is Spanned }
                ?.run {
                    val spannedString = (this as Spanned)
                    // toString drops every span, and only the non-animated ones are added back
                    // below.
                    val spannableBuilder = SpannableStringBuilder(toString())

                    spannedString
                        .getSpans(0x00, spannedString.length, Any::class.java)
                        .forEach {
                            if (it !is AnimatedSpan) spannableBuilder.setSpan(
                                it,
                                spannedString.getSpanStart(it),
                                spannedString.getSpanEnd(it),
                                spannedString.getSpanFlags(it)
                            )
                        }

                    this@apply.text = spannableBuilder
                }
        }
    }

    /**
     * Decrements the counter raised by tryAcquire, under the same lock. check throws
     * IllegalStateException once the count is below 0, and the decrement is not undone.
     */
    fun unblock() {
        synchronized(this) {
            (primary as AtomicInteger).decrementAndGet()
            check((primary as AtomicInteger).get() >= 0x00) {
                "Unbalanced call to unblock() detected."
            }
        }
    }

    /**
     * The map is created on first use, so buildResult before any putProvider yields an empty map.
     */
    fun putProvider(m: ProtobufTag) {
        if ((secondary as HashMap<Class<*>, ProtobufTag>?) == null) {
            secondary = HashMap<Class<*>, ProtobufTag>()
        }

        (secondary as HashMap<Class<*>, ProtobufTag>).let {
            // The key is always ProtobufTagKey's class, so each call replaces the previous entry.
            it.put(ProtobufTagKey::class.java, m)
        }
    }

    /**
     * Each synchronized map is copied while holding its own monitor, as iterating a synchronized
     * map requires. The failures below then run without holding either lock.
     */
    fun notifyResult(b: Boolean, status: Status) {
        val pcHM = synchronized(primary as MutableMap<*, *>) { HashMap(primary as MutableMap<*, *>) }
        val pHM = synchronized(secondary as MutableMap<*, *>) { HashMap(secondary as MutableMap<*, *>) }
        for (entry in pcHM) {
            if (b || entry.value as Boolean) {
                // Keys of this map are never of a type that can be notified here
                entry.key!!
                throw ClassCastException()
            }
        }
        // With b true every completion fails with StatusException(status). Otherwise only entries
        // whose value is true fail.
        for (entry in pHM) {
            if (b || entry.value as Boolean) {
                (entry.key as TaskCompletion).fail(StatusException(status))
            }
        }
    }

    /**
     * Slot defaults for the single-int constructor. Type 13 gets a SparseIntArray and the
     * ServiceAvailability instance, type 28 gets two Rects, type 20 gets nulls, and every other
     * type gets two synchronized WeakHashMaps, whose entries drop once their key is unreachable.
     */
    companion object {
        private fun primaryFor(type: Int): Any? = when (type) {
            13 -> SparseIntArray()
            28 -> Rect()
            20 -> null
            else -> Collections.synchronizedMap(WeakHashMap<Any, Any>())
        }

        private fun secondaryFor(type: Int): Any? = when (type) {
            13 -> ServiceAvailability.instance
            28 -> Rect()
            20 -> null
            else -> Collections.synchronizedMap(WeakHashMap<Any, Any>())
        }
    }

    /**
     * Note the swap: i goes into primary and v into secondary. The Boolean argument is not used.
     */
    constructor(
        v: Any?,
        i: Any?,
        type: Int,
        ignored: Boolean,
    ) : this(type, i, v)
    /**
     * Type 21 holds a telemetry client in primary and an AtomicLong starting at -1 in secondary.
     */
    constructor(
        c: Context,
    ) : this(
        type = 21,
        primary = TelemetryClient(
                c,
                TelemetryClient.API,
                ClientOptions("mlkit:vision"),
                ApiSettings.defaults,
            ),
        secondary = AtomicLong(-1L)
    )
    /**
     * Type 22 calls Startup.ensureInitialized only after both slots are set.
     */
    constructor(g: EventRowReader) : this(type = 22, primary = g, secondary = StateTracker()) { Startup.ensureInitialized() }
    /**
     * For lock: type 15 uses e as the path unchanged, and any other type passes e with ".lck"
     * through Texts.concat.
     */
    constructor(
        e: String,
        k: Int,
    ) : this(type = k, primary = if (k == 15) e else Texts.concat(e, ".lck"), secondary = null)
    /**
     * Puts v in secondary and leaves primary null.
     */
    constructor(
        v: Any?,
        k: Int,
    ) : this(k, null, v)
    /**
     * Type 12 starts with an empty entry list for addParam.
     */
    constructor(v: Any?) : this(type = 12, primary = ArrayList<String>(), secondary = v)
    /**
     * Type 17 pairs a scratch Rect with the ViewPager that onApplyWindowInsets reads.
     */
    constructor(v: ViewPager?) : this(type = 17, primary = Rect(), secondary = v)
    /**
     * Type 4: the old list goes to primary and the new list to secondary, as the diff methods read
     * them.
     */
    constructor(suggestions: List<*>, updatedSuggestions: List<*>) : this(4, suggestions, updatedSuggestions)
    constructor(k: Int) : this(k, primaryFor(k), secondaryFor(k))
    /**
     * Type 0 starts with a count of 0 and the closed flag false, as tryAcquire and unblock expect.
     */
    constructor(closeAction: () -> Unit) : this(
        type = 0,
        primary = AtomicInteger(0),
        secondary = AtomicBoolean(false)
    )

    /**
     * Type 19 holds the TextView weakly, so the holder does not keep the view alive.
     */
    constructor(v1: Array<out AnimatedSpan?>, v2: TextView?) : this(type = 19, primary = v1, secondary = WeakReference(v2))

    /**
     * Type 5 calls g.prepare() after the slots are set.
     */
    constructor(e: StringBuilder, g: RenderSettings) : this(5, e, g) {
        g.prepare()
    }
    /**
     * Type 7 keeps the config in primary and the string in secondary.
     */
    constructor(
        e: String,
        v: TelemetryConfig,
        g: ServiceFeature,
    ) : this(7, v, e)
    /**
     * Type 3 throws IllegalArgumentException for an engine without suggestion support.
     */
    constructor(e: SearchEngine, v: SuggestionFetcher) : this(3, e, v) {
        require(e.supportsSuggestions) { "SearchEngine does not support search suggestions!" }
    }
}
