/*
 * Builds the ad-block settings screen as a fixed list of rows: a switch whose initial state comes
 * from AdblockStatus.isEnabled(), two title rows, two spacer dividers and a category header. The
 * rows go to a SettingsAdapter on the binding's RecyclerView. Each interactive row gets a
 * SettingClickListener whose kind (0, 1, 2) picks what the click does. Row spacing is the toolbar
 * height.
 */
package app.settings

import com.telrilix.securebrowser.R
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.SettingsAdapter
import databinding.SettingsListBinding
import misc.AdblockStatus
import app.model.CategoryHeaderItem
import app.model.DividerItem
import app.model.SwitchItem
import app.model.TitleItem
import app.backpress.BackPressHandler
import app.update.BaseToolbarFragment

class AdBlockSettingsFragment : BaseToolbarFragment<SettingsListBinding>(), BackPressHandler {

    private val items = ArrayList<Any>()
    /**
     * Read lazily because the activity is only available once the fragment is attached. This
     * throws if the activity is not a ToolbarActivity or has no toolbar. It is computed once, on
     * first use in initView, and reused for every divider and header.
     */
    private val spacing: Int by lazy { (requireActivity() as ToolbarActivity).getToolbar()!!.layoutParams.height }

    override fun getTitle() = getString(R.string.caption_language)

    override fun inflateContent(inflater: LayoutInflater, content: FrameLayout) = SettingsListBinding.inflate(inflater, content)

    override fun onBackPressed(): Boolean = false

    /**
     * The list is cleared first, so a recreated view builds its rows once.
     */
    override fun initView(savedInstanceState: Bundle?) {
        items.clear()
        items += DividerItem(24, spacing)
        // The kind numbers must match SettingClickListener's branches: 0 toggles ad blocking, 1
        // and 2 open the rule-list and allowlist screens.
        items += SwitchItem(getTitle(), SettingClickListener(this, 0), AdblockStatus.isEnabled())
        items += TitleItem(getString(R.string.checking_status_message), null, SettingClickListener(this, 1))
        items += DividerItem(24, spacing)
        items += CategoryHeaderItem(getString(R.string.caption_file), spacing)
        items += TitleItem(getString(R.string.license_authorize_message), null, SettingClickListener(this, 2))
        getBinding().recyclerView.adapter = SettingsAdapter(items, 1)
    }
}
