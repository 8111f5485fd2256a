package com.telrilix.securebrowser.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.update.Binding
import com.telrilix.securebrowser.R

/**
 * Hand-written view binding for layout/fragment_category_list.xml.
 */
class FragmentCategoryListBinding(
    private val rootView: RecyclerView,
    @JvmField val recyclerView: RecyclerView
) : Binding {

    override fun getRoot(): RecyclerView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentCategoryListBinding {
            val root = inflater.inflate(R.layout.fragment_category_list, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentCategoryListBinding {
            var id = 0
            run {
                val recyclerView = rootView as RecyclerView
                return FragmentCategoryListBinding(rootView as RecyclerView, recyclerView)
            }
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
    }
}
