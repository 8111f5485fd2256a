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
			// The listener is removed while the stored state is set, so binding does not fire it.
			switchView.setOnCheckedChangeListener(null)
			switchView.isChecked = data.value
			val listener = SwitchCheckListener(data, 0)
			switchView.setOnCheckedChangeListener(listener)
		}
	}
}
