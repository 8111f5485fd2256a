/*
 * Handles the save click of an edit dialog in one of two modes, fixed by the constructor used. In
 * user agent mode it builds or updates a UaBean and hands it to the home's UaCheckToastTask. In
 * bookmark mode it resolves and validates the URL, then saves a new BookMarkEntity or replaces the
 * edited one. Both modes check the name first and then the value. An empty field gets focus and a
 * toast, and the dialog stays open.
 */
package app.settings

import android.view.View
import android.widget.EditText
import app.dialog.BookmarkDialog
import app.browser.home.AbstractBrowserHome
import app.browser.home.UaCheckToastTask
import app.util.PathResolver
import app.util.UrlUtils
import com.hjq.toast.Toaster
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.BookMarkEntity
import com.telrilix.securebrowser.model.UaBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Save button [View.OnClickListener] of the bookmark edit dialog (mode 0) and of the user agent
 * edit dialog (mode 1).
 */
class SaveClickListener : View.OnClickListener {
  private val mode: Int // 0 = bookmark, 1 = user agent
  private val nameInputText: EditText
  private val urlInputText: EditText
  /**
   * Holds a BookmarkFragment or an AbstractBrowserHome, and onClick casts it by mode, so mode and
   * context type must agree or the cast throws.
   */
  private val context: Any
  private val newItem: Boolean
  private val item: Any? // BookMarkEntity (mode 0) or UaBean (mode 1)
  private val dialog: BookmarkDialog

  // Mode 0: bookmark save click
  constructor(
    nameInputText: EditText,
    urlInputText: EditText,
    context: BookmarkFragment,
    newItem: Boolean,
    item: BookMarkEntity?,
    dialog: BookmarkDialog
  ) {
    this.mode = 0
    this.nameInputText = nameInputText
    this.urlInputText = urlInputText
    this.context = context
    this.newItem = newItem
    this.item = item
    this.dialog = dialog
  }

  // Mode 1: user agent save click
  constructor(
    nameInputText: EditText,
    urlInputText: EditText,
    context: AbstractBrowserHome,
    dialog: BookmarkDialog,
    newItem: Boolean,
    item: UaBean?
  ) {
    this.mode = 1
    this.nameInputText = nameInputText
    this.urlInputText = urlInputText
    this.context = context
    this.dialog = dialog
    this.newItem = newItem
    this.item = item
  }

  override fun onClick(v: View) {
    // Any mode other than 0 takes the user agent path.
    if (mode != 0) {
      // mode 1: user agent
      val title = nameInputText.getText().toString().trimIndent()
      val displayUrl = urlInputText.getText().toString().trimIndent()
      val home = context as AbstractBrowserHome
      if (title.isEmpty()) {
        nameInputText.requestFocus()
        Toaster.show(home.getString(R.string.toast_ua_name_empty))
      } else if (displayUrl.isEmpty()) {
        Toaster.show(home.getString(R.string.toast_ua_value_empty))
        urlInputText.requestFocus()
      } else {
        // User agent mode dismisses before building the bean, while bookmark mode dismisses only
        // after validation passes.
        dialog.dismiss()
        if (newItem) {
          val newItem =
            UaBean(
              uaName = title,
              uaValue = displayUrl,
              isSystem = false,
              date = System.currentTimeMillis()
            )
          CoroutineScope(Dispatchers.Main).launch {
            home.UaCheckToastTask(newItem)
          }
        } else {
          // When newItem is false, item must be a non-null UaBean, or the !! below throws.
          val currentItem = item as UaBean?
          currentItem!!.uaValue = displayUrl
          currentItem.uaName = title
          currentItem.date = System.currentTimeMillis()
          CoroutineScope(Dispatchers.Main).launch {
            home.UaCheckToastTask(currentItem)
          }
        }
      }
      return
    }
    // mode 0: bookmark
    val bookmarkTitle = nameInputText.getText().toString().trimIndent()
    val bookmarkUrl = urlInputText.getText().toString().trimIndent()
    val fragment = context as BookmarkFragment
    if (bookmarkTitle.isEmpty()) {
      nameInputText.requestFocus()
      Toaster.show(fragment.getString(R.string.toast_title_input_empty))
    } else if (bookmarkUrl.isEmpty()) {
      Toaster.show(fragment.getString(R.string.toast_url_input_empty))
      urlInputText.requestFocus()
    } else {
      // If the resolved text is not a valid URL, a toast is shown and the method returns with the
      // dialog still open, so the input can be corrected.
      val urlString = PathResolver.resolve(bookmarkUrl)
      if (!UrlUtils.isValidUrl(urlString)) {
        // 如果无法匹配 URL 则不执行任何操作
        Toaster.show(fragment.getString(R.string.url_invalid))
        return
      }

      val newBookmark = BookMarkEntity(fragment.parentId, urlString, bookmarkTitle)
      if (newItem) {
        // New bookmarks are saved through SaveBookmarkTask on the fragment's own scope. Edits go
        // through saveBookmark on a fresh main scope.
        fragment.launch(Dispatchers.Main) { SaveBookmarkTask(fragment, newBookmark).run() }
      } else {
        val currentItem = item as BookMarkEntity?
        // Only save when something was edited
        if (currentItem != newBookmark) {
          CoroutineScope(Dispatchers.Main).launch {
            saveBookmark(currentItem, fragment, newBookmark)
          }
        }
      }
      dialog.dismiss()
    }
  }
}
