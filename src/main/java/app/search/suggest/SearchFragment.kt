/*
 * Shows a search and address entry screen and hands whatever the user picks to BrowserActivity
 * through static fields, then finishes the host activity. initView reads the fragment arguments to
 * choose the starting state, wires the buttons and the edit text's callbacks, and registers search
 * and history suggestion providers on the awesome bar. Typing calls updateSearchState, which shows
 * exactly one of the cancel, go or search buttons and sets a matching IME action. Nearly every
 * method dereferences binding with !!, so each one only works between onCreateView and
 * onDestroyView.
 */
package app.search.suggest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.viewModels
import app.browser.viewmodel.SuggestionViewModel
import app.base.BaseApplication
import app.databinding.SearchFragmentBinding
import app.domains.RegionDomainLoadCoroutine
import app.domains.SuggestionCache
import app.feature.AttachGuard
import app.fetch.FetchClient
import app.listener.SearchBarListener
import app.prefs.SuggestionFeatureHolder
import app.search2.HistorySuggestionProvider
import app.search2.SuggestionMode
import app.search2.SuggestionProvider
import app.storage.HistoryStorage
import app.util.FragmentUtils
import app.util.SearchEngineFactory
import app.util.extract
import app.util.isUrl
import app.util.normalize
import app.util.setImeAction
import app.util.setTextAndMoveCursorToEnd
import app.view.ViewAttachBinding
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.base.listener.LifecycleBinding
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.page.search.awesomebar.AwesomeBarFeature
import com.telrilix.securebrowser.page.search.ui.inlineautocomplete.InlineAutocompleteEditText
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import util.hide
import util.hideKeyboard
import util.show

class SearchFragment : BaseFragment(), SearchBarListener {

    /**
     * Set in onCreateView and cleared in onDestroyView and onDestroy, so a !! access outside that
     * window throws.
     */
    var binding: SearchFragmentBinding? = null

    var preferences: SuggestionFeatureHolder? = null

    /**
     * Holds the awesome bar feature, its owner, the root view and the two listeners bound in
     * initView, and its monitor guards their replacement.
     */
    private val attachGuard = AttachGuard<AwesomeBarFeature>()

    @Inject
    lateinit var client: FetchClient

    @Inject
    lateinit var historyStorage: HistoryStorage

    /**
     * Created lazily by viewModels() on first access and scoped to this fragment.
     */
    private val viewModel: SuggestionViewModel by viewModels()

    /** Completes typed text to a domain of the shipped lists for the user's region. */
    val domainSuggester = SuggestionCache()

    override fun getLayoutId(): Int = R.layout.search_fragment

    // -----------------------------------------------------------------------
    // Search state helpers
    // -----------------------------------------------------------------------

    fun updateClearButton() {
        binding!!.apply {
            // Only the current text decides this, so it has to be called again whenever the text
            // changes.
            if (searchText.text.isNullOrEmpty()) clearButton.visibility = View.GONE else clearButton.visibility = View.VISIBLE
        }
    }

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Wraps the view returned by the base class, so that view must come from the
        // search_fragment layout.
        binding = SearchFragmentBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the IME action to GO before the binding is dropped.
        binding!!.searchText.setImeAction(EditorInfo.IME_ACTION_GO)
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard each time the fragment pauses.
        binding!!.searchText.hideKeyboard()
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        binding!!.backButton.setOnClickListener {
            activity?.finishAfterTransition()
        }

        // Reading searchEngineManager before injection throws UninitializedPropertyAccessException
        // because it is lateinit.
        val searchEngine = SearchEngineFactory.create(requireContext(), searchEngineManager)

        viewModel.apply {
            setSearchEngine(searchEngine)
            // The observer ignores the results; it only ties the observation to this fragment's
            // lifecycle.
            results.observe(this@SearchFragment) { }
        }

        // The launch runs on the main dispatcher, and the loader is invoked with the cache's own
        // scope, which is also the cache the edit text uses below.
        MainScope().launch {
            RegionDomainLoadCoroutine(domainSuggester, requireActivity().application as BaseApplication)(domainSuggester.scope)
        }

        binding!!.apply {

            clWebInfo.hide()

            // A non-empty, URL-like argumentUrl shows the page card; otherwise non-empty
            // argumentText is prefilled; otherwise the idle state is shown. For example, no URL
            // and text "cats" prefills "cats" and, if isUrl rejects it, shows the search button.
            if (argumentUrl.isNotEmpty() && argumentUrl.isUrl()) {
                clWebInfo.show()
                webTitle.text = argumentText.extract()
                webUrl.text = argumentUrl
                openButton.setOnClickListener { openUrl(argumentUrl) }
                // Dismissing empties the field, hides the card and returns to the idle buttons.
                dismissButton.setOnClickListener {
                    searchText.text = null
                    clWebInfo.hide()
                    showIdleState()
                }
                showIdleState()
            } else if (argumentText.isNotEmpty()) {
                searchText.setTextAndMoveCursorToEnd(argumentText)
                updateSearchState(argumentText)
            } else {
                showIdleState()
            }

            updateClearButton()

            clearButton.setOnClickListener {
                searchText.text = null
                showIdleState()
            }

            cancel.setOnClickListener {
                activity?.finishAfterTransition()
            }

            go.setOnClickListener { openUrl(null) }
            search.setOnClickListener { searchAndOpen(null) }

            // Blank or whitespace-only commits are ignored and return Unit.
            searchText.onCommitListener = { text ->
                if (text.isNotBlank()) openUrl(text) else Unit
            }

            // The safe cast yields null for any other edit text type, and then no state update is
            // posted; the post delays the update until the current filter call returns.
            searchText.onFilterListener = { text ->
                (searchText as? InlineAutocompleteEditText)?.post { updateSearchState(text) }
            }

            searchText.onAttachedListener = this@SearchFragment
            searchText.domainSuggester = domainSuggester

            // Receives the awesome bar, this fragment as owner, two no-op callbacks and
            // loadCurrentSelectSession.
            val feature = AwesomeBarFeature(
                awesomeBar,
                this@SearchFragment,
                { },
                { },
                this@SearchFragment::loadCurrentSelectSession
            )

            // Builds its own engine instance, and a clicked suggestion goes to searchAndOpen as
            // search terms.
            awesomeBar.addProviders(
                SuggestionProvider(
                    searchEngine = SearchEngineFactory.create(requireContext(), searchEngineManager),
                    clickCallback = { searchTerms -> searchAndOpen(searchTerms) },
                    fetchClient = client,
                    mode = SuggestionMode.INLINE
                )
            )

            // A clicked history entry is opened as a URL, not searched.
            awesomeBar.addProviders(
                HistorySuggestionProvider(
                    historyStorage = historyStorage,
                    clickCallback = { url ->
                        openUrl(url)
                    }
                )
            )

            // Bind the feature to this fragment's root view and lifecycle, replacing any previous one
            synchronized(attachGuard) {
                // A feature left from an earlier initView is cleared before the new one is stored,
                // so only one stays bound.
                if (attachGuard.feature != null) {
                    attachGuard.clear()
                }
                attachGuard.feature = feature
                attachGuard.owner = this@SearchFragment
                attachGuard.view = root
                val attachBinding = ViewAttachBinding(attachGuard)
                // Each listener is stored back into the guard after registration, on the root
                // view's attach state and on this fragment's lifecycle.
                root.addOnAttachStateChangeListener(attachBinding)
                attachGuard.attachListener = attachBinding
                val lifecycleBinding = LifecycleBinding(attachGuard)
                this@SearchFragment.lifecycle.addObserver(lifecycleBinding)
                attachGuard.lifecycleBinding = lifecycleBinding
            }
        }
    }

    /**
     * Empty body, passed to AwesomeBarFeature as its last callback.
     */
    fun loadCurrentSelectSession() {
    }

    // -----------------------------------------------------------------------
    // State transitions
    // -----------------------------------------------------------------------

    fun showIdleState() {
        binding!!.apply {
            // In the idle state Enter acts as SEARCH, and cancel is the only visible action
            // button.
            searchText.setImeAction(EditorInfo.IME_ACTION_SEARCH)
            go.hide()
            search.hide()
            cancel.show()
        }
    }

    /**
     * All three buttons are hidden first so exactly one is shown: blank text gives DONE and
     * cancel, URL-like text gives GO and go, and anything else gives SEARCH and search.
     */
    fun updateSearchState(text: String) {
        binding!!.apply {
            search.hide()
            cancel.hide()
            go.hide()

            when {
                text.isBlank() -> {
                    searchText.setImeAction(EditorInfo.IME_ACTION_DONE)
                    cancel.show()

                }
                text.isUrl() -> {
                    searchText.setImeAction(EditorInfo.IME_ACTION_GO)
                    go.show()

                }
                else -> {
                    search.show()
                    searchText.setImeAction(EditorInfo.IME_ACTION_SEARCH)
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Argument helpers
    // -----------------------------------------------------------------------

    val argumentText: String
        get() = arguments?.getString(ARG_TEXT) ?: ""

    /**
     * Read from the arguments on each access; a missing bundle or key gives an empty string.
     */
    val argumentUrl: String
        get() = arguments?.getString(ARG_URL) ?: ""

    // -----------------------------------------------------------------------
    // Actions
    // -----------------------------------------------------------------------

    fun openUrl(url: String?) {
        // A null or empty argument falls back to the typed text, so openUrl("") and the go button
        // both open what is in the field.
        val target = if (url.isNullOrEmpty()) binding!!.searchText.text.toString() else url
        val normalized = target.normalize().asUrl()
        // Hand the URL over to BrowserActivity and close this screen
        BrowserActivity.pendingUrl2Static = normalized
        // The URL is stored before the finish call; if FragmentUtils.activity returns null,
        // nothing is finished but the static fields stay set.
        BrowserActivity.pendingUrlLoadStatic = true
        FragmentUtils.activity(this@SearchFragment)?.finish()
    }

    fun searchAndOpen(searchTerms: String?) {
        val engine = SearchEngineFactory.create(requireContext(), searchEngineManager)
        // Same fallback as openUrl: without search terms the typed text is searched.
        val searchUrl = if (searchTerms.isNullOrEmpty()) {
            engine.buildSearchUrl(binding!!.searchText.text.toString())
        } else {
            engine.buildSearchUrl(searchTerms)
        }
        BrowserActivity.pendingUrl2Static = searchUrl
        BrowserActivity.pendingUrlLoadStatic = true
        FragmentUtils.activity(this@SearchFragment)?.finish()
    }

    // -----------------------------------------------------------------------
    // Companion
    // -----------------------------------------------------------------------

    companion object {

        /**
         * Bundle keys that argumentText and argumentUrl read.
         */
        private const val ARG_TEXT = "argument_text"
        private const val ARG_URL = "argument_url"
    }

    /**
     * Used by initView and searchAndOpen to build search engines, so injection must happen before
     * either runs.
     */
    @Inject
    lateinit var searchEngineManager: SearchEngineManager

}
