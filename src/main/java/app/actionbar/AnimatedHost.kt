package app.actionbar

import android.view.View

/** A bar whose [containerView] is animated in and out. */
class AnimatedHost(@JvmField val containerView: View)
