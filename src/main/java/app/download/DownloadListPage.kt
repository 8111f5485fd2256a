package app.download

import com.telrilix.securebrowser.model.download.DownloadFileInfo

/** A download list that can show the details of one record. */
interface DownloadListPage {
    fun showFileInfo(info: DownloadFileInfo)
}
