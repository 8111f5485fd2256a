package com.telrilix.securebrowser.model.download

/** The file a confirmed download dialog asks for: its URL, the name chosen for it and its type. */
class DownloadFile(val url: String, val name: String, val mimeType: String?)
