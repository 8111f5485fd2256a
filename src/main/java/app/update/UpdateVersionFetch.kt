package app.update

import com.telrilix.securebrowser.model.ipa.UpdateVersionBean
import kotlinx.coroutines.CoroutineScope

/**
 * GETs the update info (/conf/v1/up.js), signed with timestamp, and converts the response into an
 * [UpdateVersionBean]. The call blocks the calling thread, so callers run it on IO.
 */
suspend fun CoroutineScope.fetchUpdateVersion(timestamp: Long): UpdateVersionBean? =
    FetchUpdateInfoCoroutine(DaoCallWrapper(6, timestamp)).fetch(this)
