/*
 * Defines the default lifecycle for view fragments. onCreateView inflates getLayoutId, and
 * onViewCreated calls bindViews unless usesBinding returns true. onActivityCreated sets up
 * density, calls initData only when usesBinding is true, runs super, then calls initView. By
 * default usesBinding returns true only for SearchFragment instances.
 */
package app.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.search.suggest.SearchFragment
import com.telrilix.securebrowser.base.utils.DimensionUtils

abstract class BaseViewFragment: BaseFragment() {

    abstract fun initView(savedInstanceState: Bundle?)

    open fun usesBinding(): Boolean {
        return this is SearchFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.hashCode()
        if (!usesBinding()) {
            bindViews(view, savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.hashCode()
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DimensionUtils.initDensity(requireActivity(),requireActivity().application)
        if (usesBinding()) {
            initData(savedInstanceState)
        }
        // Density setup and initData come before super, and initView comes after it, so initView
        // can rely on data prepared by initData.
        super.onActivityCreated(savedInstanceState)
        initView(savedInstanceState)
    }

    open fun initData(savedInstanceState:Bundle?){}

    @LayoutRes
    open fun getLayoutId(): Int {
        // Subclasses that keep this onCreateView are expected to override this with a real layout;
        // BaseToolbarFragment replaces onCreateView instead.
        return -1
    }

    open fun bindViews(view: View, savedInstanceState: Bundle?){

    }
}
