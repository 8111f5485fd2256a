/*
 * Overrides the fragment lifecycle callbacks on top of the coroutine-scoped ScopedFragment. Every
 * override calls hashCode(), and some also read fragment-manager counts or the clock, without
 * keeping any of the values. All except onSaveInstanceState call super, so ScopedFragment's
 * onDestroy still cancels running children. Several callbacks are final, so subclasses cannot
 * override onCreate, onStart, onStop, onDetach, onActivityResult or onSaveInstanceState.
 */
package app.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : ScopedFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        hashCode()
        super.onActivityCreated(savedInstanceState)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hashCode()
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        hashCode()
        super.onAttach(context)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        hashCode()
        super.onCreate(savedInstanceState)
        System.currentTimeMillis()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        hashCode()
        // The back-stack and fragment counts are read and dropped. The returned view comes only
        // from super.
        parentFragmentManager.backStackEntryCount
        hashCode()
        parentFragmentManager.fragments.size
        hashCode()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        hashCode()
        super.onDestroy()
    }

    override fun onDestroyView() {
        hashCode()
        super.onDestroyView()
    }

    final override fun onDetach() {
        hashCode()
        super.onDetach()
    }

    override fun onPause() {
        hashCode()
        super.onPause()
    }

    override fun onResume() {
        hashCode()
        super.onResume()
        System.currentTimeMillis()
        hashCode()
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        hashCode()
    }

    final override fun onStart() {
        hashCode()
        super.onStart()
    }

    final override fun onStop() {
        hashCode()
        super.onStop()
    }
}
