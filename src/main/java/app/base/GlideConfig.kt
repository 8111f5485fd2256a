package app.base

/**
 * Settings handed to the app's Glide module. When overrideAllCache is true, image requests skip
 * Glide's memory and disk caches.
 */
class GlideConfig(val overrideAllCache: Boolean)
