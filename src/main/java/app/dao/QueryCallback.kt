/*
 * Bundles unrelated callbacks into one function object whose kind picks the job. Kinds 0 and 1 run
 * on a SQLite connection, read the downloads and offlinepage tables, map each row into a model
 * object and return the list. Kinds 2, 3, 5, 6, 7 and 8 take a result and push it into the screen
 * held in target, and kind 4 turns a type projection into text. Both target and the argument are
 * cast per kind, so pairing a kind with the wrong target or argument type fails with
 * ClassCastException.
 */
package app.dao

import app.download.DownloadListFragment
import app.download.DownloadListFragment2
import app.search.suggest.SuggestionChip
import app.search2.SuggestionProvider
import app.settings.CategoryListFragment
import app.settings.SettingsClickListener
import app.settings.SubscriptionsFragment
import app.util.FragmentUtils
import androidx.room.util.getColumnIndexOrThrow
import app.misc.DelayUtil
import app.model.TitleItem
import android.view.View
import com.telrilix.securebrowser.model.ItemCounts
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.page.HomePersonalActivity
import kotlin.reflect.KTypeProjection
import kotlin.jvm.internal.TypeReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.adblockplus.libadblockplus.Subscription
import app.databinding.HomePersonalBinding
import app.converter.UriConverter
import androidx.room.DatabaseConfiguration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * kind is fixed at construction, so an instance always does the same job. Kinds 0, 1 and 9 and the
 * fallback never read target.
 */
class QueryCallback(val target: Any, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val connection = o as SQLiteConnection
                // Page size 10 and offset 0 are bound below, so this returns at most the ten
                // downloads with the latest startTime.
                val statement = connection.prepare("select * from downloads order by startTime desc limit ? offset ?")
                val l = 0L
                val _result = ArrayList<DownloadFileInfo>()
                try {
                    statement.bindLong(1, 10L)
                    statement.bindLong(2, l)
                    // Column positions are looked up once, before any row is read. A missing
                    // column throws here, before the loop starts.
                    val _cursorIndexOfId = getColumnIndexOrThrow(statement, "id")
                    val _cursorIndexOfUrl = getColumnIndexOrThrow(statement, "url")
                    val _cursorIndexOfMimeType = getColumnIndexOrThrow(statement, "mimeType")
                    val _cursorIndexOfRoot = getColumnIndexOrThrow(statement, "root")
                    val _cursorIndexOfName = getColumnIndexOrThrow(statement, "name")
                    val _cursorIndexOfSize = getColumnIndexOrThrow(statement, "size")
                    val _cursorIndexOfSoFarBytes = getColumnIndexOrThrow(statement, "soFarBytes")
                    val _cursorIndexOfResumable = getColumnIndexOrThrow(statement, "resumable")
                    val _cursorIndexOfStartTime = getColumnIndexOrThrow(statement, "startTime")
                    val _cursorIndexOfState = getColumnIndexOrThrow(statement, "state")
                    val _cursorIndexOfApkIconPath = getColumnIndexOrThrow(statement, "apkIconPath")
                    val _cursorIndexOfReDownloadCount = getColumnIndexOrThrow(statement, "reDownloadCount")
                    val _cursorIndexOfIsM3u8File = getColumnIndexOrThrow(statement, "isM3u8File")
                    while (statement.step()) {
                        val _tmpUrl = statement.getText(_cursorIndexOfUrl)
                        val _tmpMimeType = statement.getText(_cursorIndexOfMimeType)
                        val _tmpRoot = if (statement.isNull(_cursorIndexOfRoot)) null else statement.getText(_cursorIndexOfRoot)
                        // Whenever toUri yields null, the whole read stops with
                        // IllegalStateException and no partial list is returned. The finally block
                        // still closes the statement.
                        val _tmpRoot_1 = UriConverter.toUri(_tmpRoot)
                            ?: throw IllegalStateException("Expected NON-NULL 'android.net.Uri', but it was NULL.")
                        val _tmpName = statement.getText(_cursorIndexOfName)
                        val _tmpSize = statement.getLong(_cursorIndexOfSize)
                        val _tmpSoFarBytes = statement.getLong(_cursorIndexOfSoFarBytes)
                        // Booleans are stored as integers, and any nonzero value reads as true: 2
                        // gives true and 0 gives false.
                        val _tmpResumable = statement.getLong(_cursorIndexOfResumable).toInt() != 0
                        val _tmpStartTime = statement.getLong(_cursorIndexOfStartTime)
                        val _item = DownloadFileInfo(
                            _tmpUrl,
                            _tmpMimeType,
                            _tmpRoot_1,
                            _tmpName,
                            _tmpSize,
                            _tmpSoFarBytes,
                            _tmpResumable,
                            _tmpStartTime
                        )

                        // The fields the constructor does not take are set afterwards. A NULL
                        // apkIconPath stays null.
                        _item.id = statement.getLong(_cursorIndexOfId)
                        _item.state = statement.getLong(_cursorIndexOfState).toInt()
                        _item.apkIconPath = if (statement.isNull(_cursorIndexOfApkIconPath)) null else statement.getText(_cursorIndexOfApkIconPath)
                        _item.reDownloadCount = statement.getLong(_cursorIndexOfReDownloadCount).toInt()
                        _item.isM3u8File = statement.getLong(_cursorIndexOfIsM3u8File).toInt() != 0
                        _result.add(_item)
                    }
                } finally {
                    // Closing in finally frees the prepared statement whether mapping completes or
                    // throws partway through.
                    statement.close()
                }
                return _result
            }
            1 -> {
                val connection = o as SQLiteConnection
                // Orders newest first by createTime with no limit, so every saved offline page is
                // loaded.
                val statement = connection.prepare("SELECT * FROM offlinepage ORDER BY createTime DESC")
                val helper = ArrayList<OfflinePage>()
                try {
                    val xIdColumnIndex = getColumnIndexOrThrow(statement, "id")
                    val xFileNameColumnIndex = getColumnIndexOrThrow(statement, "fileName")
                    val xUrlCountColumnIndex = getColumnIndexOrThrow(statement, "url")
                    val xTotalSizeColumnIndex = getColumnIndexOrThrow(statement, "totalSize")
                    val xUriColumnIndex = getColumnIndexOrThrow(statement, "uri")
                    val xCreateTimeColumnIndex = getColumnIndexOrThrow(statement, "createTime")
                    while (statement.step()) {
                        val entity = OfflinePage()
                        entity.id = statement.getLong(xIdColumnIndex)
                        entity.fileName = statement.getText(xFileNameColumnIndex)
                        entity.url = statement.getText(xUrlCountColumnIndex)
                        entity.totalSize = statement.getLong(xTotalSizeColumnIndex)
                        // A NULL uri is handed to toUri as null and whatever it returns is stored,
                        // so no row is rejected here, unlike the root check for downloads.
                        val uriString = if (statement.isNull(xUriColumnIndex)) null else statement.getText(xUriColumnIndex)
                        entity.uri = UriConverter.toUri(uriString)
                        entity.createTime = statement.getLong(xCreateTimeColumnIndex)
                        helper.add(entity)
                    }
                } finally {
                    statement.close()
                }
                return helper
            }
            2 -> {
                // A null subscription does nothing. Otherwise the block is launched on the main
                // dispatcher, so Unit is returned before subscriptionsBlock has run.
                val subscription = o as Subscription?
                if (subscription != null) {
                    val fragment = target as SubscriptionsFragment
                    CoroutineScope(Dispatchers.Main).launch {
                        subscriptionsBlock(fragment, subscription)
                    }
                }
                return Unit
            }
            3 -> {
                // The argument is the new text for the row the user picked. That row is replaced
                // by a TitleItem built from the default text, this string, a kind 4 settings
                // listener and true.
                val callback = o as String
                val fragment = target as CategoryListFragment
                val list = fragment.items
                val element = TitleItem(
                    fragment.defaultText.value as String,
                    callback,
                    SettingsClickListener(fragment, 4),
                    true
                )
                // selectedIndex must lie inside items or set throws. Only that one position is
                // redrawn, so the other rows keep their views.
                list.set(fragment.selectedIndex, element)
                fragment.getBinding().recyclerView.adapter?.notifyItemChanged(fragment.selectedIndex)
                return Unit
            }
            4 -> {
                target as TypeReference
                // target is only type-checked here. The result is the projection's own string
                // form.
                return (o as KTypeProjection).toString()
            }
            5 -> {
                // A null bean shows 0 for each of the three counts, and all three use the same
                // string resource.
                val bean = o as ItemCounts?
                val activity = target as HomePersonalActivity
                (activity.binding as HomePersonalBinding).favoriteCountText.setText(activity.getString(2131886460, bean?.favoriteCount ?: 0))
                (activity.binding as HomePersonalBinding).historyCountText.setText(activity.getString(2131886460, bean?.historyCount ?: 0))
                (activity.binding as HomePersonalBinding).downloadCountText.setText(activity.getString(2131886460, bean?.downloadCount ?: 0))
                return Unit
            }
            6 -> {
                val rawList = o as List<DownloadFileInfo>
                rawList.size
                val fragment = target as DownloadListFragment
                // listType decides further down whether the adapter's selection is rebuilt from
                // the new rows.
                val listType = fragment.listType
                val list = rawList.toMutableList()
                val itemListWithDate = ArrayList<DownloadFileInfo>()
                val dateCache = HashSet<String>()
                var dimApplied: Unit? = null
                // An empty result uses the progressDialog view as the empty view and dims to 0.5.
                // A non-empty result shows the list at 1.0.
                if (list.isEmpty()) {
                    fragment.downloadAdapter.setItems(list)
                    fragment.downloadAdapter.setEmptyView(fragment.progressDialog.value as View)
                    fragment.dimAmount = 0.5f
                    val downloadActivity = FragmentUtils.getDownloadActivity(fragment)
                    if (downloadActivity != null) {
                        downloadActivity.applyDim(fragment.dimAmount)
                        dimApplied = Unit
                    }
                } else {
                    // Groups items under date headers. The first time formatDateTitle returns a
                    // title, a header row is built from that title and placed before the item. If
                    // three items give titles A, A and B, the list becomes header A, item 1, item
                    // 2, header B, item 3. Because the HashSet remembers every title already seen,
                    // a title never gets a second header, so the grouping depends on the list
                    // arriving in date order.
                    for (item in list) {
                        val dateTitle = DelayUtil.formatDateTitle(item.startTime, fragment.requireContext())
                        // The item's own dateTitle is set to an empty string. The title text is
                        // held only by the separate header row built from it.
                        item.dateTitle = ""
                        if (dateCache.contains(dateTitle)) {
                            itemListWithDate.add(item)
                            continue
                        }
                        dateCache.add(dateTitle)
                        itemListWithDate.add(DownloadFileInfo(dateTitle))
                        itemListWithDate.add(item)
                    }
                    // With listType 0 the selection is cleared and then refilled with every
                    // non-header row whose state is not 6, keyed by tag(). updatePosition is the
                    // row's index in the list that includes headers: in header A, item 1, item 2,
                    // item 1 gets 1 and item 2 gets 2.
                    if (listType == 0) {
                        val selectedItems = fragment.downloadAdapter.selectedItems
                        if (!selectedItems.isEmpty()) {
                            selectedItems.clear()
                        }
                        itemListWithDate.forEachIndexed { index, item2 ->
                            if (!item2.isTitleDate && 6 != item2.state) {
                                item2.updatePosition = index
                                selectedItems.put(item2.tag(), item2)
                            }
                        }
                    }
                    fragment.downloadAdapter.setItems(itemListWithDate)
                    fragment.dimAmount = 1.0f
                    val downloadActivity = FragmentUtils.getDownloadActivity(fragment)
                    if (downloadActivity != null) {
                        downloadActivity.applyDim(fragment.dimAmount)
                        dimApplied = Unit
                    }
                }
                // dimApplied is non-null only if applyDim ran in one of the branches above. This
                // means a non-empty list shown without an activity still ends up with the empty
                // view.
                if (dimApplied != null) {
                    return Unit
                }
                // No download activity attached: fall back to the empty state
                fragment.downloadAdapter.setEmptyView(fragment.progressDialog.value as View)
                fragment.dimAmount = 0.5f
                // The activity is looked up again. If it is still missing, no dim is applied and
                // only dimAmount records 0.5.
                val downloadActivity2 = FragmentUtils.getDownloadActivity(fragment)
                if (downloadActivity2 != null) {
                    downloadActivity2.applyDim(fragment.dimAmount)
                }
                return Unit
            }
            7 -> {
                // Mirrors kind 6 for offline pages. Grouping uses createTime, the empty view is
                // tabHolder, and no selection is rebuilt.
                val rawList = o as List<OfflinePage>
                rawList.size
                val list = rawList.toMutableList()
                val fragment2 = target as DownloadListFragment2
                val itemListWithDate = ArrayList<OfflinePage>()
                val dateCache = HashSet<String>()
                var dimApplied: Unit? = null
                if (list.isEmpty()) {
                    // With no pages, the adapter gets the empty list and the tabHolder view as its
                    // empty view, dimmed to 0.5.
                    fragment2.getModel().setItems(list)
                    fragment2.getModel().setEmptyView(fragment2.tabHolder.value as View)
                    fragment2.dimAlpha = 0.5f
                    val downloadActivity3 = FragmentUtils.getDownloadActivity(fragment2)
                    if (downloadActivity3 != null) {
                        downloadActivity3.applyDim(fragment2.dimAlpha)
                        dimApplied = Unit
                    }
                } else {
                    for (item in list) {
                        // Uses the same first-seen rule as downloads: a title already in dateCache
                        // adds no header, so pages must arrive newest first to stay grouped.
                        val dateTitle = DelayUtil.formatDateTitle(item.createTime, fragment2.requireContext())
                        item.dateTitle = ""
                        if (dateCache.contains(dateTitle)) {
                            itemListWithDate.add(item)
                            continue
                        }
                        dateCache.add(dateTitle)
                        // Header rows are OfflinePage objects built only from the title and
                        // inserted just before the first page with that title.
                        itemListWithDate.add(OfflinePage(dateTitle = dateTitle))
                        itemListWithDate.add(item)
                    }
                    fragment2.getModel().setItems(itemListWithDate)
                    fragment2.dimAlpha = 1.0f
                    val downloadActivity3 = FragmentUtils.getDownloadActivity(fragment2)
                    if (downloadActivity3 != null) {
                        downloadActivity3.applyDim(fragment2.dimAlpha)
                        dimApplied = Unit
                    }
                }
                // dimApplied is set only when an activity received applyDim. Otherwise the empty
                // view and 0.5 dim below are applied even to a filled list.
                if (dimApplied != null) {
                    return Unit
                }
                // No download activity attached: fall back to the empty state
                fragment2.getModel().setEmptyView(fragment2.tabHolder.value as View)
                fragment2.dimAlpha = 0.5f
                // As in kind 6, the activity lookup is repeated, and the dim is applied only if an
                // activity is found this time.
                val downloadActivity4 = FragmentUtils.getDownloadActivity(fragment2)
                if (downloadActivity4 != null) {
                    downloadActivity4.applyDim(fragment2.dimAlpha)
                }
                return Unit
            }
            8 -> {
                val chip = o as SuggestionChip
                val provider = target as SuggestionProvider
                val text = chip.text
                // The chip's text is passed to the provider's clickCallback unchanged. The
                // callback's result is not passed back to the caller.
                provider.clickCallback(text)
                return Unit
            }
            9 -> {
                // Room keeps the opened support database itself, so only the type is checked.
                o as SupportSQLiteDatabase
                return Unit
            }
            else -> {
                o as DatabaseConfiguration
                throw NotImplementedError()
            }
        }
    }
}
