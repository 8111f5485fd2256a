/*
 * Supplies the custom-view binding for six dialogs: bookmark add or edit, user-agent picker, area
 * list, user-agent add or edit, zoom slider and download rename. Each secondary constructor fixes
 * kind and the layout, and decides which of its two arguments becomes payload and which becomes
 * target; onBind later casts both back according to kind. Binding only fills views from the stored
 * data and attaches listener objects, which handle saving, dismissing and selection. The form
 * branches post a focus runnable to the name field with a 300 ms delay.
 */
package app.settings

import android.graphics.drawable.Drawable
import android.view.View
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import app.background.ActionTask
import app.binding.MenuItemAdapter
import app.bitmap.DeployUtil
import app.browser.home.AbstractBrowserHome
import app.browser.home.AreaListSetup
import app.browser.home.ImageAnalysisHandler
import app.browser.home.ShowKeyboardRunnable
import app.browser.home.TabClickListener
import app.browser.home.UaInfoClickListener
import app.browser.home.UaListClickListener
import app.browser.home.UaOptionClickListener
import app.browser.home.ZoomSliderListener
import app.dispatch3.TaskRunnable
import app.download.DownloadListFragment
import app.misc.ActionClickListener
import app.misc.AppSettings
import app.misc.DialogClickListener
import app.misc.DismissClickListener
import app.misc.FocusChangeListener
import app.startup.ui.SliderLazy
import app.util.launchMain
import util.ViewUtils

import app.dialog.BookmarkDialog
import app.dialog.DialogBuilder
import app.effect.EffectDrawer

import com.kongzue.dialogx.interfaces.BaseDialog
import com.kongzue.dialogx.interfaces.OnBindView

import com.litao.slider.NiftySlider

import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.UaBean
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import com.telrilix.securebrowser.widget.CustomToolbar

import com.telrilix.securebrowser.widget.MaxLineLinearLayoutManager

/** Binds the custom view of several dialogs; [kind] selects which one. */
class DialogBindListener private constructor(
    val kind: Int,
    val payload: Any?,
    val target: Any,
    layoutId: Int,
) : OnBindView<BaseDialog>(layoutId) {
    /**
     * Kind 0: a null entity opens the dialog for adding a bookmark, and a non-null one opens it
     * for editing that bookmark.
     */
    constructor(
        entity: BookMarkEntity?,
        fragment: BookmarkFragment,
    ) : this(0, entity, fragment as Any, R.layout.dialog_bookmark)

    /**
     * Kind 1: the roles are swapped here, so the home becomes payload and the tab list becomes
     * target.
     */
    constructor(
        tabs: List<UaBean?>,
        home: AbstractBrowserHome,
    ) : this(1, home as Any, tabs as Any, R.layout.dialog_user_agent)

    /**
     * Kind 2: the browser home is payload, and the passed DialogBuilder is kept as target.
     */
    constructor(
        browser: AbstractBrowserHome,
        dialogBuilder: DialogBuilder,
    ) : this(2, browser as Any, dialogBuilder as Any, R.layout.dialog_area_list)

    /**
     * Kind 3: a null UaBean opens the dialog for adding a user agent, and a non-null one opens it
     * for editing.
     */
    constructor(
        uaBean: UaBean?,
        home: AbstractBrowserHome,
    ) : this(3, uaBean, home as Any, R.layout.dialog_edit_ua)

    /**
     * Kind 4: the activity supplies resources for sizing, and the WebSettings are later handed to
     * the slider listener.
     */
    constructor(
        activity: BrowserActivity,
        settings: WebSettings,
    ) : this(4, activity as Any, settings as Any, R.layout.dialog_zoom_slider)

    /**
     * Kind 5 has no branch of its own in onBind, so the else case binds it.
     */
    constructor(
        info: DownloadFileInfo,
        fragment: DownloadListFragment,
    ) : this(5, info as Any, fragment as Any, R.layout.dialog_rename_download)

    /**
     * Each branch casts dialog, payload and target back to the types its constructor stored, so
     * binding to a dialog of another class throws ClassCastException; kind 4 is the only branch
     * that never casts dialog.
     */
    override fun onBind(
        dialog: BaseDialog,
        v: View,
    ) {
        when (kind) {
            0 -> {
                val bookmarkDialog = dialog as BookmarkDialog
                val dialogView = v
                val dialogTitle = dialogView.findViewById<TextView>(R.id.dialog_title)
                val bookmarkEntity = payload as BookMarkEntity?
                val isAddMode = (bookmarkEntity == null)
                val confirmButton = dialogView.findViewById<TextView>(R.id.confirm)
                val cancelButton = dialogView.findViewById<TextView>(R.id.cancel)
                val categoryDisplay = dialogView.findViewById<TextView>(R.id.category)
                val fragment = target as BookmarkFragment

                // With a current category, the label shows its name, and parentId falls back to
                // categoryId only if parentId is still null. Without a category, the label shows
                // the home string and any previous parentId is cleared.
                if (fragment.hasCategory()) {
                    categoryDisplay.text = fragment.categoryName
                    if (fragment.parentId == null) {
                        fragment.parentId = fragment.categoryId
                    }
                } else {
                    categoryDisplay.text = fragment.getString(R.string.home)
                    fragment.parentId = null
                }
                // folderName copies whatever the label shows at this point, either the category
                // name or the home string, before the picker can change it.
                fragment.folderName = categoryDisplay.text.toString()

                val picker = dialogView.findViewById<View>(R.id.category_picker)
                picker.setOnClickListener(ActionClickListener(picker, fragment, categoryDisplay, 3))

                val nameInput = dialogView.findViewById<EditText>(R.id.name)
                val urlInput = dialogView.findViewById<EditText>(R.id.url)

                // Add mode leaves both fields empty. Edit mode fills them from the entity and
                // places the cursor after the name; a null title becomes empty text with the
                // selection at 0.
                if (isAddMode) {
                    dialogTitle.text = fragment.getString(R.string.add_bookmark)
                } else {
                    dialogTitle.text = fragment.getString(R.string.edit_bookmark)
                    nameInput.setText(bookmarkEntity?.title ?: "")
                    nameInput.setSelection((bookmarkEntity?.title ?: "").length)
                    urlInput.setText(bookmarkEntity?.url ?: "")
                }

                cancelButton.setOnClickListener(DismissClickListener(bookmarkDialog, 3))
                // The save listener receives both inputs, isAddMode, the entity (null when adding)
                // and the dialog.
                confirmButton.setOnClickListener(
                    SaveClickListener(nameInput, urlInput, fragment, isAddMode, bookmarkEntity, bookmarkDialog),
                )
                nameInput.postDelayed(FocusInputRunnable(fragment, nameInput, 0), 300L)
            }

            1 -> {
                val dialogBuilder = dialog as DialogBuilder
                val dialogView = v
                val uaList = dialogView.findViewById<RecyclerView>(R.id.ua_list)
                val settings = AppSettings.instance
                val currentUa = settings.getUserAgent()
                val home = payload as AbstractBrowserHome
                // The current user agent is stored on home as pendingTitle before any tab or list
                // listener is attached.
                home.pendingTitle = currentUa

                val tabWeb4 = dialogView.findViewById<LinearLayout>(R.id.layout_web4)
                val tabWap4 = dialogView.findViewById<LinearLayout>(R.id.layout_wap4)
                val tabWap6 = dialogView.findViewById<LinearLayout>(R.id.layout_wap6)
                // A single adapter instance is shared by the list and all three tab listeners,
                // even when the list is empty and hidden.
                val adapter = MenuItemAdapter(4)
                val tabs = target as List<UaBean?>

                // Item and menu listeners are attached only when saved entries exist. An empty
                // list is hidden and never given an adapter or layout manager.
                if (tabs.isNotEmpty()) {
                    ViewUtils.show(uaList)
                    adapter.submitList(tabs)
                    uaList.adapter = adapter
                    uaList.layoutManager = MaxLineLinearLayoutManager(6)
                    adapter.onItemClickListener =
                        ImageAnalysisHandler(adapter, dialogBuilder, home, tabs, tabWeb4, tabWap4, tabWap6)
                    adapter.setMenuListener(
                        R.id.menu_modifier,
                        UaListClickListener(adapter, dialogBuilder, home, 0),
                    )
                    adapter.setMenuListener(
                        R.id.menu_editor,
                        UaInfoClickListener(adapter, home, tabWeb4, tabWap4, tabWap6, dialogBuilder),
                    )
                } else {
                    ViewUtils.hide(uaList)
                }

                val resetButton = dialogView.findViewById<TextView>(R.id.ua_reset)
                // The stored user agent is compared against a fixed desktop Chrome string, a fixed
                // iPhone Safari string and the empty string. Each match passes the three tabs in a
                // different order, and any other value leaves the tab backgrounds untouched.
                val currentUa2 = settings.getUserAgent()
                if (currentUa2 == "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36") {
                    AbstractBrowserHome.updateTabBackgrounds(home, tabWap6, tabWap4, tabWeb4)
                } else if (currentUa2 == "Mozilla/5.0 (iPhone; CPU iPhone OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1") {
                    AbstractBrowserHome.updateTabBackgrounds(home, tabWap4, tabWeb4, tabWap6)
                } else if (currentUa2 == "") {
                    AbstractBrowserHome.updateTabBackgrounds(home, tabWeb4, tabWap4, tabWap6)
                }

                // Each tab listener receives its own tab first, then the other two tabs, and an
                // index of 0, 1 or 2 that differs per tab.
                tabWeb4.setOnClickListener(
                    UaOptionClickListener(home, tabWeb4, dialogBuilder, tabWap4, tabWap6, adapter, tabs, 0),
                )
                tabWap4.setOnClickListener(
                    UaOptionClickListener(home, tabWap4, dialogBuilder, tabWeb4, tabWap6, adapter, tabs, 1),
                )
                tabWap6.setOnClickListener(
                    UaOptionClickListener(home, tabWap6, dialogBuilder, tabWap4, tabWeb4, adapter, tabs, 2),
                )
                // The reset listener receives only the home and the dialog, not the tabs or the
                // adapter.
                resetButton.setOnClickListener(TabClickListener(home, dialogBuilder, 0))
            }

            2 -> {
                val dialogBuilder = dialog as DialogBuilder
                val dialogView = v
                val areaList = dialogView.findViewById<RecyclerView>(R.id.area_list)
                val toolbar = dialogView.findViewById<CustomToolbar>(R.id.toolbar)
                // Each press of the toolbar's back button builds an ActionTask from the bound
                // dialog and 13, then invokes it directly.
                toolbar.setBackButtonClickListener { ActionTask(dialogBuilder, 13)() }
                val parentDialog = target as DialogBuilder
                val home = payload as AbstractBrowserHome
                // Filling the area list is delegated to AreaListSetup through launchMain, which
                // receives both the dialog being bound and the target DialogBuilder.
                launchMain(home, AreaListSetup(areaList, home, dialogBuilder, parentDialog, null))
            }

            3 -> {
                val bookmarkDialog = dialog as BookmarkDialog
                val dialogView = v
                val dialogTitle = dialogView.findViewById<TextView>(R.id.dialog_title)
                val cancelButton = dialogView.findViewById<TextView>(R.id.cancel)
                val confirmButton = dialogView.findViewById<TextView>(R.id.confirm)
                val nameInput = dialogView.findViewById<EditText>(R.id.name)
                // urlInput reads the R.id.ua field, which holds the user-agent value.
                val urlInput = dialogView.findViewById<EditText>(R.id.ua)

                cancelButton.setOnClickListener(DismissClickListener(bookmarkDialog, 7))

                val uaBean = payload as UaBean?
                val isAddMode = (uaBean == null)
                val home = target as AbstractBrowserHome
                // Add mode shows the add title and a submit button over empty fields. Edit mode
                // fills the name and value, puts the cursor after the name and labels the button
                // save.
                if (isAddMode) {
                    dialogTitle.text = home.getString(R.string.add_ua)
                    confirmButton.text = home.getString(R.string.submit)
                } else {
                    dialogTitle.text = home.getString(R.string.edit_ua)
                    nameInput.setText(uaBean?.uaName ?: "")
                    nameInput.setSelection((uaBean?.uaName ?: "").length)
                    urlInput.setText(uaBean?.uaValue ?: "")
                    confirmButton.text = home.getString(R.string.save)
                }

                // This SaveClickListener overload takes home, the dialog, isAddMode and the
                // possibly null UaBean, in a different argument order from the bookmark branch.
                confirmButton.setOnClickListener(
                    SaveClickListener(nameInput, urlInput, home, bookmarkDialog, isAddMode, uaBean),
                )
                nameInput.postDelayed(ShowKeyboardRunnable(home, nameInput, 1), 300L)
            }

            4 -> {
                val dialogView = v
                // Reading value here builds the slider from the dialog view through SliderLazy,
                // and ZoomSliderListener later receives the same lazy instance.
                val sliderLazy = lazy(SliderLazy(dialogView, 5))
                val slider = sliderLazy.value as NiftySlider
                val settings = AppSettings.instance
                val kProperties = AppSettings.properties
                val property = AppSettings.zoomLevel
                // The zoom setting is read twice, once for the thumb label and once for the
                // position, and both reads truncate it to an Int. For example, 110.6 shows as 110%
                // and is compared as 110f.
                slider.setThumbText("${(property.readProperty(settings, kProperties[1]) as Number).toInt()}%")
                val zoomFloat = (property.readProperty(settings, kProperties[1]) as Number).toInt().toFloat()
                val pageMode = slider.I0
                if (slider.M0 != zoomFloat && !slider.B0) {
                    slider.E(zoomFloat, pageMode)
                }

                val activity2 = payload as BrowserActivity
                val lazyValue = DeployUtil.lazyHolder
                val pointSize = activity2.resources.getDimension(R.dimen.spacing_large).toInt()
                val desiredWidth = activity2.resources.getDimension(R.dimen.spacing_extra_small).toInt()
                val effectDrawer = EffectDrawer(slider)
                // Each indicator drawable is mutated, then copied from its constant state with the
                // tint cleared. The copy is bounded to the drawer's current size only when that
                // size is positive.
                val startDrawable = ContextCompat.getDrawable(slider.getContext(), R.drawable.icon_indicator_start)
                if (startDrawable != null) {
                    val mutate = startDrawable.mutate()
                    val maybeState = mutate.constantState
                    val startDup = maybeState?.newDrawable()
                    if (startDup != null) {
                        DrawableCompat.setTintList(startDup, null)
                        val size = effectDrawer.startSize
                        if (size > 0) startDup.setBounds(0, 0, size, size)
                    }
                    // A drawable with no constant state yields a null copy, so the drawer's start
                    // drawable becomes null.
                    effectDrawer.startDrawable = startDup
                    slider.postInvalidate()
                }
                val endDrawable = ContextCompat.getDrawable(slider.getContext(), R.drawable.icon_indicator_end)
                if (endDrawable != null) {
                    val mutate2 = endDrawable.mutate()
                    val maybeState2 = mutate2.constantState
                    val endDup = maybeState2?.newDrawable()
                    var endDraw: Drawable? = null
                    if (endDup != null) {
                        DrawableCompat.setTintList(endDup, null)
                        val size2 = effectDrawer.endSize
                        if (size2 > 0) endDup.setBounds(0, 0, size2, size2)
                    }
                    endDraw = endDup
                    effectDrawer.endDrawable = endDraw
                    slider.postInvalidate()
                }
                // Regardless of any bounds set above, both indicators are then resized to
                // spacing_large and inset by spacing_extra_small. For example, a spacing_large of
                // 24 px gives each drawable bounds of 0, 0, 24, 24.
                val indicatorSize = desiredWidth
                effectDrawer.startSize = pointSize
                val startDraw = effectDrawer.startDrawable
                if (startDraw != null) startDraw.setBounds(0, 0, pointSize, pointSize)
                slider.postInvalidate()
                effectDrawer.endSize = pointSize
                val endDraw = effectDrawer.endDrawable
                if (endDraw != null) endDraw.setBounds(0, 0, pointSize, pointSize)
                slider.postInvalidate()
                effectDrawer.startInset = indicatorSize
                slider.postInvalidate()
                effectDrawer.endInset = indicatorSize
                slider.postInvalidate()
                // The drawer is attached only after its drawables, sizes and insets are all set.
                slider.setEffect(effectDrawer)

                val webSettings = target as WebSettings
                val listener = ZoomSliderListener(webSettings, sliderLazy)
                // The zoom listener is added to the slider's d1 together with the WebSettings and
                // the shared lazy slider.
                slider.d1.add(listener)
            }

            else -> {
                // Kind 5 reaches this branch, as would any kind that no case above matches.
                val bookmarkDialog = dialog as BookmarkDialog
                val dialogView = v
                val confirmButton = dialogView.findViewById<TextView>(R.id.confirm)
                val nameInput = dialogView.findViewById<EditText>(R.id.file_name)
                val downloadInfo = payload as DownloadFileInfo
                // The rename field starts with the download's current file name.
                nameInput.setText(downloadInfo.name)
                val cancelButton = dialogView.findViewById<TextView>(R.id.cancel)
                cancelButton.setOnClickListener(DismissClickListener(bookmarkDialog, 9))
                val fragment = target as DownloadListFragment
                // Confirm passes the field, the fragment, the download info and the dialog to
                // DialogClickListener with code 7.
                confirmButton.setOnClickListener(
                    DialogClickListener(nameInput, fragment, downloadInfo, bookmarkDialog, 7),
                )
                // Both focus changes on the field and the TaskRunnable posted 300 ms later go to
                // the fragment together with the same field.
                nameInput.setOnFocusChangeListener(FocusChangeListener(fragment, nameInput, 1))
                nameInput.postDelayed(TaskRunnable(17, fragment, nameInput), 300L)
            }
        }
    }
}
