package app.model

import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.telrilix.securebrowser.R

class SwitchViewHolder(parentView: View) : BaseItemViewHolder(parentView) {
	private val titleView: TextView
	private val switchView: Switch

	init {
		titleView = parentView.findViewById(R.id.settingTitleView)
		switchView = parentView.findViewById(R.id.switchView)
	}

	override fun bind(data: Any) {
		if (data is SwitchItem) {
			titleView.text = data.title
			// The listener is attached before isChecked is set, so a changed state fires it during
			// bind.
			val listener = SwitchCheckListener(data, 0)
			switchView.setOnCheckedChangeListener(listener)
			switchView.isChecked = data.value
		}
	}
}
