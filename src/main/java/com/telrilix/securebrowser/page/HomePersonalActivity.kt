package com.telrilix.securebrowser.page

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultCaller
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.databinding.HomePersonalBinding
import app.update.BaseDownloadActivity
import com.telrilix.securebrowser.db.AppDatabase

/**
 * The personal page: bookmarks, history and downloads with their counts, and settings.
 * pageTitle is the title of the page it was opened from (extra "page_title").
 */
class HomePersonalActivity : BaseDownloadActivity<HomePersonalBinding>() {

    val pageTitle: LiveData<String> = MutableLiveData("")

    /** Starts the pages whose result comes back here (downloads). */
    val resultCaller: ActivityResultCaller
        get() = this

    override fun inflateBinding(inflater: LayoutInflater): HomePersonalBinding = HomePersonalBinding.inflate(inflater)

    override fun hasToolbar(): Boolean = false

    override fun onCreateContent(savedInstanceState: Bundle?) {
        downloadsDao = AppDatabase.getInstance(this).downloadDao()
        (pageTitle as MutableLiveData).value = intent.getStringExtra("page_title").orEmpty()
        binding.titleText.text = pageTitle.value
        binding.closeButton.setOnClickListener {
            finish()
            overridePendingTransition(0, 0)
        }
    }
}
