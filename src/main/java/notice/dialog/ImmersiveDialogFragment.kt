package notice.dialog

import B.d_2
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.gyf.immersionbar.g_2
import com.gyf.immersionbar.l_2

open class ImmersiveDialogFragment : DialogFragment() {
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored from saved state is dismissed at once, because subclasses keep their
        // data in fields that are not saved.
        if (savedInstanceState != null) {
            dismissInternal(false, false)
        }
    }

    final override fun onStart() {
        super.onStart()
        mDialog?.apply {
            window?.apply {
                // The window is full-screen and transparent, so the layout places its own content.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
            }
        }

        // Look up the immersion bar bound to this dialog fragment and paint its bar white.
        val retriever = l_2.a
        if (activity == null) {
            throw NullPointerException("fragment.getActivity() is null")
        }
        if (mDialog == null) {
            throw NullPointerException("fragment.getDialog() is null")
        }
        // identityHashCode makes the tag unique to each fragment instance.
        val tag = StringBuilder(retriever.a + javaClass.name)
            .append(System.identityHashCode(this))
            .append(".tag.notOnly.")
            .toString()
        val holder = retriever.a(childFragmentManager, tag)
        // The holder's value is made once and reused on later starts.
        if (holder.c == null) {
            holder.c = d_2(this)
        }
        val immersionBar = holder.c.e as g_2
        immersionBar.S.e = Color.parseColor("#ffffff")
        immersionBar.e()
        mDialog?.setCancelable(false)
    }
}
