/*
 * Binds the settings list layout, whose root is itself the RecyclerView, so both fields point at
 * the same view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.update.Binding
import com.telrilix.securebrowser.R

/**
 * Hand-written view binding for layout/settings_list.xml.
 */
class SettingsListBinding(
    private val rootView: RecyclerView,
    @JvmField val recyclerView: RecyclerView
) : Binding {

    override fun getRoot(): RecyclerView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SettingsListBinding {
            // Inflated unattached; the parent, when given, only sets layout params until the view
            // is added below.
            val root = inflater.inflate(R.layout.settings_list, parent, false)
            if (attachToParent) {
                // A null parent with attachToParent true adds nothing.
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): SettingsListBinding {
            var id = 0
            run {
                // No child lookup is done: the root is cast directly, throwing ClassCastException
                // if the layout's root is not a RecyclerView.
                val recyclerView = rootView as RecyclerView
                return SettingsListBinding(rootView as RecyclerView, recyclerView)
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
    }
}
