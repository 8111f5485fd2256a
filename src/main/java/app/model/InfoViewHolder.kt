/*
 * Binds two kinds of row into one title view and one description view. The view type chosen in
 * init picks the ids: type 1 uses the setting layout's ids, and every other type uses the info
 * layout's ids. bind then treats type 0 as an InfoItem row and every other type as a TitleItem
 * row. So type 0 must be inflated with the info layout, and type 1 with the setting layout.
 */
package app.model

import android.graphics.drawable.Drawable
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.misc.ActionClickListener
import com.telrilix.securebrowser.R
import listeners.ItemClickListener
import util.ViewUtils

class InfoViewHolder(parentView: View, private val viewType: Int) : BaseItemViewHolder(parentView) {
	private val titleView: TextView
	private val descView: TextView
	
	init {
		// The !! fails as soon as the holder is created if the inflated layout lacks these ids.
		if (viewType == 1) {
			titleView = parentView.findViewById<TextView>(R.id.settingTitleView)!!
			descView = parentView.findViewById<TextView>(R.id.cuSummaryView)!!
		} else {
			titleView = parentView.findViewById<TextView>(R.id.infoTitleView)!!
			descView = parentView.findViewById<TextView>(R.id.infoTipView)!!
		}
	}


	override fun bind(data: Any) {
		// View type 0 binds an InfoItem, every other type binds a TitleItem
		when {
			viewType != 0 -> {
				if (data is TitleItem) {
					// The description text is replaced only when tip is non-null, while
					// goneTipView below decides whether it is shown.
					data.tip?.apply {
						descView.text = this
					}
					data.titleDrawableEndId?.apply {
						val drawable: Drawable? = ContextCompat.getDrawable(itemView.context, this)
						titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
					}
					titleView.text = data.title
					
					if (data.goneTipView) {
						ViewUtils.hide(descView)
					} else {
						ViewUtils.show(descView)
					}
					if (data.isEnable)
						ViewUtils.resetAlpha(itemView)
					else
						ViewUtils.dimView(itemView, 0.4f)
					
					// The listener is cleared first so that a reused row with no action does not
					// keep the previous item's listener.
					itemView.setOnClickListener(null)
					data.action?.apply {
						val listener = ActionClickListener(data, this, this@InfoViewHolder, 2)
						itemView.setOnClickListener(listener)
					}
				}
			}
			else -> {
				if (data is InfoItem) {
					data.desc?.apply {
						descView.text = this
					} ?: descView.setText(itemView.context.getString(R.string.label_none))
					
					if (data.showPwd) {
						descView.transformationMethod = PasswordTransformationMethod()
					} else {
						// Back to the layout's single line, as a row that showed a password is reused.
						descView.transformationMethod = SingleLineTransformationMethod.getInstance()
					}
					titleView.text = data.title
					// Enabled rows restore alpha and get an ItemClickListener with 5. Disabled
					// rows dim only the two texts to 0.4 and turn the item view off.
					if (data.isEnable) {
						ViewUtils.resetAlpha(descView)
						ViewUtils.resetAlpha(titleView)
						ViewUtils.resetAlpha(itemView)
						itemView.isEnabled = true
						itemView.setOnClickListener(
								ItemClickListener(
										data,
										5
								)
						)
					} else {
						ViewUtils.dimView(descView, 0.4f)
						ViewUtils.dimView(titleView, 0.4f)
						itemView.isEnabled = false
					}
				}
			}
		}
	}
	
}
