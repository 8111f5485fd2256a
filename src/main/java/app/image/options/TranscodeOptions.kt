package app.image.options

import com.bumptech.glide.load.Options

/** The options an image is transcoded with. */
typealias TranscodeOptions = Options
