package app.settings

import android.widget.EditText
import util.showSoftKeyboard

/**
 * [Runnable] that shows the soft keyboard for [target] using the context of [fragment].
 */
class ShowKeyboardRunnable : Runnable {

  private val mode: Int
  private val fragment: BookmarkFragment
  private val target: EditText

  constructor(fragment: BookmarkFragment, target: EditText, mode: Int) {
    this.mode = mode
    this.fragment = fragment
    this.target = target
  }

  override fun run() {
    // Both branches make the same call, so mode does not change behaviour.
    if (mode == 0) {
      // requireContext throws if the fragment is no longer attached when this runs.
      fragment.requireContext().showSoftKeyboard(target)
    } else {
      fragment.requireContext().showSoftKeyboard(target)
    }
  }
}

/** The same keyboard runnable under the name the dialog binder uses. */
typealias FocusInputRunnable = ShowKeyboardRunnable
