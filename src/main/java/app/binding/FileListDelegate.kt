/*
 * Binds the rows of two lists that share the download item layout. With type 0 a row shows a
 * download: its name or URL, an icon picked by MIME type, status text built from its state, and,
 * in some states, a pause or resume button. With any other type it shows a saved offline page with
 * a fixed icon, its creation time and its size. The adapter passed in is cast by the same type to
 * DownloadListAdapter or OfflineListAdapter to read selectionMode. Both branches then hand the
 * item to checkHelper and, outside selection mode, set an ItemClickListener.
 */
package app.binding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapter.BaseSelectableAdapter
import app.adapter.ItemDelegate
import app.databinding.DownloadItemBinding
import app.drawable.LoadRequest
import app.recycler.ItemViewHolder
import app.selection.CheckHelper
import app.util.ImageRequests
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.FileCategory
import com.telrilix.securebrowser.model.OfflinePage
import com.telrilix.securebrowser.model.download.DownloadFileInfo
import util.formatSize
import util.formatTimestamp
import util.hide

/**
 * type decides both which holder class is created and which bind branch runs, so it must match the
 * adapter that registers this delegate. DownloadListAdapter registers it with 0.
 */
class FileListDelegate(
    private val delegate: BaseSelectableAdapter,
    private val checkHelper: CheckHelper,
    private val type: Int
) : ItemDelegate {

    /**
     * Both holders inflate the same DownloadItemBinding and differ only in holder class;
     * bindViewHolder casts back to that class by type.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): ItemViewHolder {
        return when (type) {
            0 -> { // DownloadListAdapter
                DownloadItemHolder(DownloadItemBinding.inflate(LayoutInflater.from(context), parent))
            }
            else -> { // OfflineListAdapter
                OfflineHolder(DownloadItemBinding.inflate(LayoutInflater.from(context), parent))
            }
        }
    }

    override fun bindViewHolder(holder: ItemViewHolder, position: Int, obj: Any?) {
        when (type) {
            0 -> { // DownloadListAdapter
                holder as DownloadItemHolder
                // A null item returns before any view is set, so a recycled row keeps whatever it
                // showed last.
                val fileInfo = obj as DownloadFileInfo? ?: return
                val context = holder.itemView.context
                val fileName = fileInfo.name
                val realFileUrl = fileInfo.url
                // An empty name falls back to the download URL as the title.
                if (fileName.isNotEmpty()) {
                    holder.binding.tvName.text = fileName
                } else {
                    holder.binding.tvName.text = realFileUrl
                }
                val mimeType = fileInfo.mimeType
                // 按MIME类型匹配文件分类图标
                val categories = listOf(
                    FileCategory(
                        R.mipmap.file_type_music, context.getString(R.string.file_category_music),
                        listOf(
                            "audio/aac", "audio/midi", "audio/x-midi", "audio/mpeg",
                            "audio/ogg", "audio/wav", "audio/webm", "audio/x-ms-wma"
                        )
                    ),
                    FileCategory(
                        R.mipmap.file_type_video, context.getString(R.string.file_category_videos),
                        listOf(
                            "video/x-ms-asf", "video/x-msvideo", "video/quicktime", "video/mpeg",
                            "video/mp4", "video/webm", "video/3gpp", "video/3gpp2"
                        )
                    ),
                    FileCategory(
                        R.mipmap.file_type_image, context.getString(R.string.file_category_images),
                        listOf(
                            "image/bmp", "image/gif", "image/jpeg", "image/png",
                            "image/svg+xml", "image/tiff", "image/webp"
                        )
                    ),
                    FileCategory(
                        R.mipmap.file_type_document, context.getString(R.string.file_category_documents),
                        listOf(
                            "application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/pdf", "application/rtf", "text/plain", "text/html",
                            "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                        )
                    ),
                    FileCategory(
                        R.mipmap.file_type_archive, context.getString(R.string.file_category_archives),
                        listOf(
                            "application/zip", "application/x-rar-compressed", "application/x-tar",
                            "application/x-gzip", "application/x-bzip2", "application/x-7z-compressed"
                        )
                    ),
                    FileCategory(
                        R.mipmap.file_type_apk, context.getString(R.string.file_category_apps),
                        listOf("application/vnd.android.package-archive")
                    ),
                    FileCategory(
                        R.mipmap.file_type_other, context.getString(R.string.file_category_other),
                        listOf(
                            "application/json", "text/csv", "text/css", "text/javascript",
                            "application/vnd.mozilla.xul+xml", "font/ttf", "font/otf", "font/woff",
                            "font/woff2", "application/octet-stream", "application/java-archive"
                        )
                    ),
                    FileCategory(R.mipmap.file_type_music, context.getString(R.string.file_category_all), listOf("*/*"))
                )
                // A MIME type found in no list gives null here, and the row falls back to the
                // generic other icon.
                val mimeTypeIcon = categories.firstOrNull { it.mimeTypes.contains(mimeType) }
                if (mimeTypeIcon != null) {
                    holder.binding.ivIcon.setImageResource(mimeTypeIcon.resId)
                } else {
                    holder.binding.ivIcon.setImageResource(R.mipmap.file_type_other)
                }
                val totalSize = fileInfo.size
                val state = fileInfo.state
                val m3u8File = fileInfo.isM3u8File
                // Every state except 6 shows downloaded and total bytes, both formatted with the
                // same isM3u8File flag. Each branch below then sets the status text and either
                // shows the pause/resume button with its icon or hides it.
                if (6 != state) {
                    // 显示当前进度和最终大小
                    val soFarSize = fileInfo.soFarBytes.formatSize(m3u8File)
                    val allSize = totalSize.formatSize(m3u8File)
                    when (state) {
                        // State 1 uses the connecting text and hides the button.
                        1 -> {
                            holder.binding.tvDesc.text = context.getString(
                                R.string.text_downloadDesc, soFarSize, allSize,
                                context.getString(R.string.download_state_connecting)
                            )
                            holder.binding.ivPauseResume.hide()
                        }
                        2 -> {
                            // State 2 shows speed and progress only when both strings are
                            // non-empty. For example, speed "1.2 MB/s" and progress "40%" fill
                            // down_speed_text together with the two sizes. If either string is
                            // empty, the generic downloading text is used instead and neither
                            // value is shown.
                            val speedText = fileInfo.speedStr
                            val progressText = fileInfo.progressStr
                            if (speedText.isEmpty() || progressText.isEmpty()) {
                                holder.binding.tvDesc.text = context.getString(
                                    R.string.text_downloadDesc, soFarSize, allSize,
                                    context.getString(R.string.text_downloading_progress)
                                )
                            } else {
                                holder.binding.tvDesc.text = context.getString(
                                    R.string.down_speed_text, soFarSize, allSize,
                                    speedText, progressText
                                )
                            }
                            // VISIBLE is set here and in state 3 because the other states hide
                            // this same view, and a recycled row may still have it hidden.
                            holder.binding.ivPauseResume.setImageResource(R.drawable.file_icon_stop)
                            holder.binding.ivPauseResume.visibility = View.VISIBLE
                        }
                        3 -> {
                            holder.binding.tvDesc.text = context.getString(
                                R.string.text_downloadDesc, soFarSize, allSize,
                                context.getString(R.string.text_wait_download)
                            )
                            holder.binding.ivPauseResume.setImageResource(R.drawable.file_icon_enable)
                            holder.binding.ivPauseResume.visibility = View.VISIBLE
                        }
                        // States 4 and 5 differ only in showing the failed text or the missing
                        // text.
                        4 -> {
                            holder.binding.tvDesc.text = context.getString(
                                R.string.text_downloadDesc, soFarSize, allSize,
                                context.getString(R.string.download_state_failed)
                            )
                            holder.binding.ivPauseResume.hide()
                        }
                        5 -> {
                            holder.binding.tvDesc.text = context.getString(
                                R.string.text_downloadDesc, soFarSize, allSize,
                                context.getString(R.string.download_state_missing)
                            )
                            holder.binding.ivPauseResume.hide()
                        }
                        else -> {
                            holder.binding.tvDesc.text = context.getString(
                                R.string.text_downloadDesc, soFarSize, allSize,
                                context.getString(R.string.download_state_paused)
                            )
                            holder.binding.ivPauseResume.hide()
                        }
                    }
                } else {
                    // State 6 shows only the total size, always formatted with m3u8 set to false,
                    // and no pause/resume button.
                    holder.binding.tvDesc.text = totalSize.formatSize(false)
                    holder.binding.ivPauseResume.hide()
                    // 加载APK文件图标
                    val apkIconPath = fileInfo.apkIconPath
                    if (apkIconPath != null) {
                        val item = holder.binding.ivIcon
                        ImageRequests.execute(LoadRequest().apply {
                            this.data = apkIconPath
                            target = item
                            animate = false
                        })
                    }
                }
                // 处理选择
                if ((delegate as DownloadListAdapter).selectionMode) {
                    checkHelper.bind(fileInfo, holder, holder.itemView)
                    holder.binding.ivSelect.visibility = View.VISIBLE
                } else {
                    checkHelper.bind(fileInfo, holder, null)
                    // The listener keeps the position given to this bind, so it stays tied to that
                    // index until the row is bound again.
                    holder.itemView.setOnClickListener(ItemClickListener(delegate, holder, position, 2))
                    holder.binding.ivSelect.visibility = View.GONE
                }
            }
            else -> { // OfflineListAdapter
                holder as OfflineHolder
                // Offline rows always use the generic other icon and never show the pause button,
                // whatever the saved file is.
                val offlinePage = obj as OfflinePage? ?: return
                val fileName = offlinePage.fileName
                val binding = holder.binding
                binding.ivIcon.setImageResource(R.mipmap.file_type_other)
                binding.ivPauseResume.hide()
                binding.tvName.text = fileName
                val createTime = offlinePage.createTime
                val totalSize = offlinePage.totalSize
                // Joins the formatted creation time and size with two spaces, so time text T and
                // size text S give "T  S". The size is formatted with m3u8 set to false.
                val downloadDesc = formatTimestamp(createTime) + "  " + totalSize.formatSize(false)
                binding.tvDesc.text = downloadDesc
                // 处理选择
                val adapter = delegate as OfflineListAdapter
                if (adapter.selectionMode) {
                    checkHelper.bind(offlinePage, holder, holder.itemView)
                    binding.ivSelect.visibility = View.VISIBLE
                } else {
                    checkHelper.bind(offlinePage, holder, null as View?)
                    holder.itemView.setOnClickListener(ItemClickListener(adapter, holder, position, 4))
                    binding.ivSelect.visibility = View.GONE
                }
            }
        }
    }
}
