/*
 * Builds the personal page on top of the download-base activity and connects itself to the
 * dependency component by hand. Because of that, view models with injected arguments resolve
 * through the component's factory. On create it assigns downloadsDao from the app database
 * singleton and reads the page title from the intent. It then hands every entry button a
 * HomeClickListener with its own kind and observes the item counts. onResume reloads the counts
 * each time the page comes to the front, so changes made on the pages it opened show up.
 */
package com.telrilix.securebrowser.page

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultCaller
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.browser.startup.HomeClickListener
import app.browser.viewmodel.ItemCountsLoader
import app.browser.viewmodel.ItemCountsViewModel
import app.component.ComponentHolder
import app.dao.QueryCallback
import app.databinding.HomePersonalBinding
import app.update.BaseDownloadActivity
import com.telrilix.securebrowser.db.AppDatabase
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The personal page: bookmarks, history and downloads with their counts, and settings.
 * pageTitle is the title of the page it was opened from (extra "page_title").
 */
class HomePersonalActivity : BaseDownloadActivity<HomePersonalBinding>(), ComponentHolder {

    /**
     * Exposed read-only; onCreateContent writes it through a cast to MutableLiveData.
     */
    val pageTitle: LiveData<String> = MutableLiveData("")

    /** Starts the pages whose result comes back here (downloads). */
    val resultCaller: HomePersonalActivity
        get() = this

    /** The counts of bookmarks, history and downloads. */
    val countsViewModel by viewModels<ItemCountsViewModel>()

    /**
     * Lazy because it needs the finished activity instance; generatedComponent hands out the
     * component it builds.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** View models with constructor arguments come from the component. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun inflateBinding(inflater: LayoutInflater): HomePersonalBinding = HomePersonalBinding.inflate(inflater)

    override fun hasToolbar(): Boolean = false

    override fun onCreateContent(savedInstanceState: Bundle?) {
        downloadsDao = AppDatabase.getInstance(this).downloadDao()
        (pageTitle as MutableLiveData).value = intent.getStringExtra("page_title").orEmpty()
        // The title is copied once from the value just stored; the view does not observe
        // pageTitle.
        binding.titleText.text = pageTitle.value
        binding.closeButton.setOnClickListener(HomeClickListener(this, 0))
        binding.favoriteEntry.setOnClickListener(HomeClickListener(this, 1))
        binding.historyEntry.setOnClickListener(HomeClickListener(this, 2))
        binding.downloadEntry.setOnClickListener(HomeClickListener(this, 3))
        binding.settingEntry.setOnClickListener(HomeClickListener(this, 4))
        // Every new counts value is passed to a fresh QueryCallback of kind 5.
        countsViewModel.counts.observe(this) { counts -> QueryCallback(this, 5).invoke(counts) }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every return to the page, the first one right after onCreateContent
        // included, so counts changed on other pages are shown.
        loadCounts()
    }

    /** Reads the counts again off the main thread; the count views follow. */
    fun loadCounts() {
        // The loader runs on the IO dispatcher, which keeps the database reads off the main
        // thread; its results reach the screen through the counts LiveData observed in
        // onCreateContent.
        countsViewModel.launch(Dispatchers.IO) { ItemCountsLoader(countsViewModel).load() }
    }
}
