package com.telrilix.securebrowser.model

/**
 * The nav logos the backend serves (nav_agent_img.js): images maps each logo's md5 to the logo,
 * as base64 text when mode is "base64", else as its address.
 */
class ImgDecBean(
    var mode: String? = null,
    var images: Map<String, String>? = null
)
