/*
 * Fills in one of two dialog layouts, picked by which public constructor built it, since the
 * private one stores the host as Any along with a type code. The AppStartupActivity constructor
 * yields type 0, for which onBind builds a consent message with two tappable links and wires the
 * permit and decline buttons to StartupButtonListener actions 0 and 1. The ProxySettingsFragment
 * constructor yields type 1, for which it sets a title and a three-item menu whose clicks go to
 * ItemActionListener along with the dialog and the fragment.
 */
package app.startup.ui

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterHelper
import app.binding.MenuItemAdapter
import app.dialog.DialogBuilder
import app.preview.ItemActionListener
import app.settings.ProxySettingsFragment
import app.text.SpanBuilder
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.base.utils.SafeLinkMovementMethod
import com.pridefen.RoundTextView
import com.telrilix.securebrowser.page.splash.AppStartupActivity

/**
 * Binds either the splash privacy dialog (type 0) or the proxy action list dialog (type 1).
 */
class StartupDialogCustomizer private constructor(
    private val type: Int,
    private val host: Any,
    layoutId: Int
) : OnBindView<DialogBuilder>(layoutId) {

    /**
     * Type and host are paired only here, and the casts in onBind depend on this pairing.
     */
    constructor(startupActivity: AppStartupActivity) :
            this(0, startupActivity, R.layout.layout_splash_dialog)

    constructor(host: ProxySettingsFragment) :
            this(1, host, R.layout.dialog_new_edit_proxy)

    override fun onBind(dialog: DialogBuilder, v: View) {
        when (type) {
            0 -> {
                val startupActivity = host as AppStartupActivity

                val contextText = v.context.getString(R.string.msg_splash_allow_network_activity)

                // Each view is looked up on first use, and the !! throws if the layout has no view
                // with that id.
                val contextTextView by lazy { v.findViewById<TextView>(R.id.text_splash_dialog_content)!! }
                val invokeAppButton by lazy { v.findViewById<TextView>(R.id.button_decline_permit)!! }
                val assignAccess by lazy { v.findViewById<RoundTextView>(R.id.button_permit_connect)!! }
                assignAccess.setOnClickListener(
                    StartupButtonListener(
                        startupActivity,
                        0
                    )
                )

                val agreement = startupActivity.getString(R.string.invoke_agreement)
                val privacyPolicy = startupActivity.getString(R.string.link_privacy_policy)
                // The splash content string is formatted into auth_description to form the lead
                // text.
                val fullMsg = startupActivity.getString(R.string.auth_description, contextText)

                val textColor = startupActivity.resources.getColor(R.color.app_purple, null)
                val pressedColor = startupActivity.resources.getColor(android.R.color.darker_gray, null)

                // The commit calls take, in order, fullMsg, a space, the privacy policy link, a
                // space, appearAs, a space and the agreement link; a fresh SpannableStringBuilder
                // is set before the first commit and read back at the end.
                val spanBuilder = SpanBuilder()
                spanBuilder.text = fullMsg
                spanBuilder.color = 301989888
                spanBuilder.builder = SpannableStringBuilder()
                spanBuilder.commit()
                spanBuilder.text = " "
                spanBuilder.commit()
                spanBuilder.text = privacyPolicy
                spanBuilder.color = textColor
                // Link type 0 opens the privacy policy page.
                spanBuilder.clickSpan = AgreementLinkSpan(
                    textColor,
                    pressedColor,
                    startupActivity,
                    0
                )
                spanBuilder.commit()
                spanBuilder.text = " "
                val appearAs = startupActivity.getString(R.string.appear_as)
                spanBuilder.commit()
                spanBuilder.text = appearAs
                spanBuilder.commit()
                spanBuilder.text = " "
                spanBuilder.commit()
                spanBuilder.text = agreement
                spanBuilder.color = textColor
                // Link type 1 opens the user agreement page.
                spanBuilder.clickSpan = AgreementLinkSpan(
                    textColor,
                    pressedColor,
                    startupActivity,
                    1
                )
                spanBuilder.commit()
                val n = spanBuilder.builder as SpannableStringBuilder

                contextTextView.text = n
                contextTextView.highlightColor = startupActivity.resources.getColor(R.color.app_purple, null)
                // A movement method passes touches on a TextView to its ClickableSpans; without
                // one, both links would be drawn but would ignore taps.
                contextTextView.movementMethod = SafeLinkMovementMethod()

                // Decline goes to action 1, which asks for confirmation, while permit (action 0)
                // opens the deploy activity directly.
                invokeAppButton.setOnClickListener(
                    StartupButtonListener(
                        startupActivity,
                        1
                    )
                )
            }

            else -> {
                val fragment = host as ProxySettingsFragment

                // 获取对话框内的 TextView
                val dialogTitle = v.findViewById<TextView>(R.id.dialog_title)!!
                dialogTitle.text = fragment.getString(R.string.enable_title)

                // 获取对话框内的 RecyclerView
                val dialogRecyclerView = v.findViewById<RecyclerView>(R.id.dialog_list)!!
                val menuAdapter: AdapterHelper = MenuItemAdapter(2)
                val listItems = listOf(
                    fragment.getString(R.string.user_show_ok),
                    fragment.getString(R.string.popwindow_modify),
                    fragment.getString(R.string.setting_show_icon_delete)
                )
                // List order fixes the item positions that the click callback receives.
                menuAdapter.setItems(listItems)

                // 设置适配器
                dialogRecyclerView.adapter = menuAdapter

                // 设置列表项目点击监听器
                menuAdapter.onItemClickCallback = ItemActionListener(menuAdapter, dialog, fragment, 9)
            }
        }
    }
}
