/*
 * Builds the history list for a search request: it loads recent or keyword-matching visits, fills
 * in favicon URLs, mixes in advisory entries parsed from stored JSON, and posts the result to
 * historyLiveData on the main thread.
 */
package app.browser.viewmodel

import app.database.queries.ParamQueryMapper
import app.misc.AppPrefs
import app.misc.AppSettings
import app.misc.ListTypeToken
import app.update.DaoCallWrapper
import app.util.SearchRequest
import androidx.room.util.performBlocking
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.model.VisitHistoryEntity
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchHistoryLambda(
    private val request: SearchRequest,
    private val viewModel: BrowserViewModel
) {
    suspend fun invoke(scope: CoroutineScope) {
            // The keyword is wrapped in % wildcards, so "news" becomes "%news%". The result is
            // made mutable so advisory entries can be inserted below.
            val history = when (request) {
                is RecentRequest -> performBlocking(viewModel.historyDao.database, true, false, DaoCallWrapper(3, request.id)) as List<VisitHistoryEntity>
                is KeywordSearchRequest -> performBlocking(
                    viewModel.historyDao.database, true, false,
                    ParamQueryMapper("%${request.query}%", 10)
                ) as List<VisitHistoryEntity>
            }.toMutableList()
            history.forEach {
                val domain = it.topleveldomain
                // Rows without a top-level domain get an empty favicon URL rather than null.
                it.faviconUrl = if (domain != null) AppSettings.getFaviconUrl(domain, "") else ""
            }
            // An empty stored JSON string skips the advisory entries entirely.
            AppPrefs.historyJson.takeIf { it.isNotEmpty() }
                ?.let { json ->
                    val historyItems: List<AppConfigBean.History>? = GsonFactory.getSingletonGson()
                        .fromJson(json, ListTypeToken(AppConfigBean.History::class.java))
                    historyItems
                }
                ?.forEach { item ->
                    val position = if (item.isTop() > 0) item.isTop() - 1 else 0

                    val advisoryEntity = VisitHistoryEntity(
                        url = item.domain,
                        title = item.name,
                        time = System.currentTimeMillis(),
                        isAdvisory = true,
                        faviconUrl = item.processedLogo
                    )

                    // isTop() is one-based: 3 inserts at index 2, and zero or less inserts at
                    // index 0. An index past the end, or any index on an empty list, appends
                    // instead. Each insert shifts the entries placed before it.
                    if (position in 0..<history.size) history.add(position, advisoryEntity)
                     else history.add(advisoryEntity)
                }

        try {
            scope.launch(Dispatchers.Main) {
                viewModel.historyLiveData.value = history
            }
        } catch (ignored: Exception) {
            ignored.message
        }
    }
}
