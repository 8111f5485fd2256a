/*
 * Binds header rows. View type 0 puts a CategoryHeaderItem's title, a fixed 24 dp height and its
 * background on the title TextView. Any other type sizes and colors the whole item view from a
 * DividerItem. Data of the wrong class for the view type is ignored.
 */
package app.model

import android.view.View
import android.widget.TextView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.base.utils.DimensionUtils

class HeaderViewHolder(parentView: View, private val viewType: Int) : BaseItemViewHolder(parentView) {
	
	// View type 1 is a divider drawn with the whole item view; other types show a title text
	private val textView: View = when (viewType) {
		1 -> {
			parentView
		}
		
		else -> {
			parentView.findViewById<TextView>(R.id.itemTitleView)
		}
	}
	
	override fun bind(data: Any) {
		when (viewType) {
			0 -> {
				if (data is CategoryHeaderItem) {
					textView as TextView
					textView.text = data.title
					// The layout params are read, changed and set back so that the new height
					// takes effect.
					val params = textView.layoutParams
					params.height = DimensionUtils.dpToPx(itemView.context, 24)
					textView.layoutParams = params
					textView.setBackgroundColor(data.background)
				}

			}
			
			else -> {
				if (data is DividerItem) {
					textView.apply {
						val height: Int = DimensionUtils.dpToPx(context, data.height)
						val params = layoutParams
						params.height = height
						layoutParams = params
						setBackgroundColor(data.background)
					}
				}
			}
		}
	}
	
}
