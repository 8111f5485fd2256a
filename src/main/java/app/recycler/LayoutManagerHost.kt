package app.recycler

import androidx.recyclerview.widget.RecyclerView

/** The layout manager whose children an [OrientationHelperImpl] measures. */
typealias LayoutManagerHost = RecyclerView.LayoutManager
