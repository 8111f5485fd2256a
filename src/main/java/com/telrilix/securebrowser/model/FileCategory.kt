package com.telrilix.securebrowser.model

/** A kind of downloaded file: its icon, its name and the MIME types that belong to it. */
class FileCategory(
    val resId: Int,
    val name: String,
    val mimeTypes: List<String>
)
