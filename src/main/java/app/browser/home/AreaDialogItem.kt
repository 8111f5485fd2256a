/*
 * Binds the cloud-area dialog. It looks up the views, then in a main-thread coroutine either
 * applies a newly chosen area or restores the saved one, and finally attaches the status-row click
 * listener. Two methods draw the connected and disconnected states, and both check the ripple
 * background's isAnimationRunning flag before starting or ending the animation. showDisconnected
 * also resets the stored running state and reloads the home data through the owning activity.
 */
package app.browser.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.dialog.DialogBuilder
import app.misc.AppPrefs
import app.misc.DelayUtil
import app.util.ImageLoader
import app.util.getStoreProvider
import app.util.launchMain

import com.dinuscxj.progressbar.CircleProgressBar
import com.google.android.material.card.MaterialCardView
import com.kongzue.dialogx.interfaces.OnBindView
import com.telrilix.securebrowser.R
import com.telrilix.securebrowser.model.ipa.AppConfigBean
import com.telrilix.securebrowser.ppa.AndroidApplication
import com.telrilix.securebrowser.widget.RippleBackground

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A non-null area is one the user has just picked; null means restore whatever AppPrefs has saved.
 */
class AreaDialogItem(private val bw: AbstractBrowserHome, private val area: AppConfigBean.Area?) :
    OnBindView<DialogBuilder>(R.layout.dialog_cloud_area) {

    override fun onBind(dialog: DialogBuilder, rootView: View) {
        val out = rootView.findViewById<MaterialCardView>(R.id.device_manage_bt_out)
        out.setOnClickListener(
            TabClickListener(
                bw,
                dialog,
                1
            )
        )
        val cloud_local_image = rootView.findViewById<ImageView>(R.id.cloud_local_image)
        val local_cloud_item = rootView.findViewById<View>(R.id.local_cloud_item)
        val bg = rootView.findViewById<RippleBackground>(R.id.cloud_items_bg)
        val tv = rootView.findViewById<TextView>(R.id.cloud_item_connect_type)
        val ll = rootView.findViewById<LinearLayout>(R.id.ll_status)
        val progressBar = rootView.findViewById<CircleProgressBar>(R.id.circle_progress_bar)
        val cloud_item_name = rootView.findViewById<TextView>(R.id.cloud_item_name)
        progressBar.setProgressFormatter(null)
        // Starts as the saved name, and the new-area branch replaces it with area.name; the
        // restore branch leaves it unchanged even when its lookup succeeds.
        var lastSelectedArea: String = AppPrefs.savedAreaName()
        bw.launchMain {
            if (area != null) {
                AndroidApplication.getStoreProvider().refresh(area.name)
                lastSelectedArea = area.name
                ImageLoader.load(cloud_local_image, area.processedLogo, placeholder = R.mipmap.ic_area_default)
                cloud_item_name.text = lastSelectedArea
                bw.updateItemBackground(
                    local_cloud_item,
                    lastSelectedArea
                )
                // The new area is first shown in its disconnected colours with the progress
                // animation running; after 2000 ms the delayed callback calls showConnected, which
                // starts the ripple and puts the home URL in the status text.
                tv.setTextColor(bw.getColor(R.color.primary_text))
                tv.text = bw.getString(R.string.link_disconnected)
                bw.startProgressAnimation(progressBar)
                bw.window.navigationBarColor = bw.getColor(R.color.card_mode)
                // 延迟 2 秒后切换为已连接状态
                DelayUtil.postDelayed(2000L) {
                    showConnected(local_cloud_item, tv, progressBar, bg)
                }
            } else {
                // 按保存的区域名称查询区域信息
                val foundArea = withContext(Dispatchers.IO) {
                    // The lookup runs on the IO dispatcher and resumes on the main thread; when
                    // nothing matches, the image and name stay as laid out and AppPrefs is not
                    // touched.
                    AreaRepository.findByName(lastSelectedArea)
                }
                if (foundArea != null) {
                    AppPrefs.savedArea = foundArea
                    AppPrefs.savedLogo = foundArea.processedLogo
                    ImageLoader.load(cloud_local_image, foundArea.processedLogo)
                    cloud_item_name.text = foundArea.name
                }
                // A stored running flag takes precedence: it is cleared and the dialog shows
                // disconnected even if the provider reports a connection. Otherwise connected
                // needs both a non-empty saved name and status.connected, so an empty name with a
                // live connection still shows disconnected.
                if (AppPrefs.isRunning()) {
                    AppPrefs.clearRunning()
                    showDisconnected(local_cloud_item, tv, progressBar, bg)
                } else {
                    if (lastSelectedArea.isNotEmpty() && AndroidApplication.getStoreProvider().status.connected) {
                        showConnected(local_cloud_item, tv, progressBar, bg)
                    } else {
                        showDisconnected(local_cloud_item, tv, progressBar, bg)
                    }
                }
            }
            // Set last, so the listener receives the name as left by the branch above; the String
            // is passed by value, so later changes to the local do not reach it.
            ll.setOnClickListener(
                UaOptionClickListener(
                    tv,
                    bw,
                    this@AreaDialogItem,
                    progressBar,
                    local_cloud_item,
                    lastSelectedArea,
                    bg
                )
            )
        }
    }

    /** The home activity the dialog belongs to. */
    val owner: AbstractBrowserHome get() = bw

    /** The connection test passed: shows the area as connected. */
    fun startRipple(view: View, textView: TextView, progressBar: CircleProgressBar, background: RippleBackground) =
        showConnected(view, textView, progressBar, background)

    /** The connection failed: shows the area as not connected. */
    fun stopRipple(view: View, textView: TextView, progressBar: CircleProgressBar, background: RippleBackground) =
        showDisconnected(view, textView, progressBar, background)

    /**
     * The flag check keeps a second call from restarting the animator set while it runs, and every
     * ripple view is made visible before start; text and item background both use bw.homeUrl.
     */
    fun showConnected(view: View, textView: TextView, progressBar: CircleProgressBar, background: RippleBackground) {
        progressBar.setProgressBackgroundColor(bw.getColor(R.color.progress_cionnted_bg))
        textView.setTextColor(bw.getColor(R.color.primary_text_connected))
        // 启动波纹动画
        if (!background.isAnimationRunning) {
            for (rippleView in background.rippleViews) {
                rippleView.visibility = View.VISIBLE
            }
            background.animatorSet.start()
            background.isAnimationRunning = true
        }
        textView.text = bw.homeUrl
        bw.updateItemBackground(view, bw.homeUrl)
    }

    /**
     * Uses secondaryUrl.value for text and background, ends the animator only if the flag says it
     * runs, stores running state 0, and launches reloadHomeData on the activity's lifecycle scope.
     */
    fun showDisconnected(view: View, textView: TextView, progressBar: CircleProgressBar, background: RippleBackground) {
        val color = bw.getColor(R.color.un_connected_bg)
        textView.text = bw.secondaryUrl.value
        textView.setTextColor(color)
        bw.updateItemBackground(view, bw.secondaryUrl.value)
        // 停止波纹动画
        if (background.isAnimationRunning) {
            background.animatorSet.end()
            background.isAnimationRunning = false
        }
        progressBar.setProgressBackgroundColor(color)
        AppPrefs.setRunningState(0)
        bw.lifecycleScope.launch {
            bw.reloadHomeData()
        }
    }

}
