package app.util

import android.content.Context
import android.content.Intent
import com.telrilix.securebrowser.model.FragmentParams
import com.telrilix.securebrowser.page.FrameLayoutActivity

/** Intents that open FrameLayoutActivity on the fragment the params name. */
object FragmentIntents {
    /** The params travel as the "fragment_params" extra that FrameLayoutActivity reads. */
    @JvmStatic
    fun createIntent(context: Context, params: FragmentParams): Intent =
        Intent(context, FrameLayoutActivity::class.java).putExtra("fragment_params", params)
}
