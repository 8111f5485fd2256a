/*
 * An abstract base for the list pages of the downloads screen. It builds its view through the
 * parent fragment and binds it to FragmentBaseLazyBinding, and the binding is valid only until
 * onDestroyView. A shared BrowserStatsViewModel is reached through one lazily resolved store
 * owner, which also supplies the factory and creation extras. Selection state lives in selector.
 * Subclasses supply the selection callbacks and toggleCheckAll.
 */
package app.download

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import app.base.FallbackAction
import app.browser.viewmodel.BrowserStatsViewModel
import app.selection.CheckHelper
import app.databinding.FragmentBaseLazyBinding
import app.lifecycle.LazyOwnerSupplier
import app.selection.SelectionCallbacks
import app.util.RecyclerViewUtils
import app.util.ThemeUtils
import com.telrilix.securebrowser.R
import kotlin.LazyThreadSafetyMode.NONE

abstract class BaseListFragment :
    HiltFragmentBase(),
    SelectionCallbacks {
    /**
     * Non-null only between onCreateView and onDestroyView, so the !! reads in onFirstShow assume
     * the view exists at that point.
     */
    var binding: FragmentBaseLazyBinding? = null
    /**
     * Resolved once, on first use, without locking (NONE), so it must be touched on one thread.
     * The store, factory and extras producers all read this same value, so they agree on one
     * owner.
     */
    private val lazyOwner: Lazy<ViewModelStoreOwner> =
        lazy(NONE) {
            LazyOwnerSupplier(
                LazyOwnerSupplier(
                    this,
                    8,
                ),
                9,
            ).invoke()
        }
    /**
     * Created on first access. If the owner has no default factory, the factory falls back to this
     * fragment's own, and the extras fall back to CreationExtras.Empty.
     */
    private val viewModel: BrowserStatsViewModel by createViewModelLazy(
        BrowserStatsViewModel::class,
        storeProducer = { lazyOwner.value.viewModelStore },
        factoryProducer = {
            ViewModelFactoryLambda(
                this,
                lazyOwner,
            ).invoke()
        },
        extrasProducer = {
            ViewModelCreationExtrasLambda(
                lazyOwner,
            ).invoke()
        },
    )
    /**
     * Recomputed on every read and counts checked items of every type, not only the ones a
     * subclass works on.
     */
    val checkedCount: Int
        get() = selector.getAllChecked().size
    val selector: CheckHelper by lazy {
        FallbackAction<CheckHelper>(25).invoke()
    }

    fun getDownloadViewModel(): BrowserStatsViewModel = viewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ThemeUtils.applyTheme(requireContext(), R.attr.downloadListTheme, R.color.bar_icon_normal)
    }

    /**
     * bind fails if the view made by super lacks the views FragmentBaseLazyBinding expects. The !!
     * on the return cannot trip, because binding was assigned on the line before.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val inflated = super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentBaseLazyBinding.bind(inflated)
        return binding?.root!!
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the fragment from holding the destroyed view hierarchy
        // while it stays alive.
        binding = null
    }

    override fun onFirstShow(saved: Bundle?) {
        binding!!.run {
            RecyclerViewUtils.configure(
                recyclerView,
                intArrayOf(11),
            )
        }
        binding!!.recyclerView.run {
            // With no animator, the notifyDataSetChanged calls that subclasses make redraw rows at
            // once, with no change animation.
            itemAnimator = null
        }
    }

    final override fun isLazyLoadEnabled(): Boolean = true

    abstract override fun onDeleteChecked()

    abstract override fun onSelectAll()

    abstract override fun onClearUntitled()

    abstract override fun onStartSelection()

    abstract fun toggleCheckAll()
}
