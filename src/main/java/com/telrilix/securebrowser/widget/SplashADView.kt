/*
 * Shows a splash advertisement image in its own window above an activity, tied to that activity's
 * lifecycle. The constructor registers an observer. On each resume it sizes a window to the
 * display, inflates and binds the ad layout on the first resume only, adds that container to the
 * window manager again, and starts loading adUrl into the image. Pause and destroy take the window
 * down again. Skip taps, image taps and load failures are reported through the optional
 * AdEventListener.
 */
package com.telrilix.securebrowser.widget

import databinding.SplashAdImageBinding
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.BaseActivity
import androidx.viewbinding.ViewBindings
import app.ads.AdEventListener
import app.util.ImageLoader
import com.telrilix.securebrowser.R
import kotlinx.coroutines.Job

/**
 * The lifecycle calls the anonymous observer registered in init, which refers back to this
 * object's fields. That keeps this object alive as long as the activity's lifecycle holds the
 * observer.
 */
class SplashADView(
    private val activity: BaseActivity,
    private val adUrl: String,
    private val adListener: AdEventListener?
) : LifecycleObserver {
    /**
     * The container and binding are created together on the first resume and reused after that.
     */
    private var adContainer: FrameLayout? = null
    private var binding: SplashAdImageBinding? = null

    private var timeoutJob: Job? = null
    private var timeoutMillis = 5000L

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                val sdkInt = Build.VERSION.SDK_INT
                // The params are rebuilt on every resume, so a change in display size is picked up
                // when the window is added again.
                var params = WindowManager.LayoutParams().apply {
                    x = 0
                    y = 0
                    // full screen, laid out in screen without limits, not focusable, not touch modal
                    flags = 67368
                    gravity = Gravity.TOP or Gravity.START
                    format = PixelFormat.TRANSLUCENT
                    // The width source depends on the API level. Above 30 it comes from the
                    // current window metrics, at 30 from activity.display, and below 30 from the
                    // default display. If activity.display is null, the Point keeps 0, so the
                    // width becomes 0.
                    width = if (sdkInt > 30) {
                        activity.windowManager.currentWindowMetrics.bounds.width()
                    } else if (sdkInt == 30) {
                        val point = Point()
                        activity.display?.getRealSize(point)
                        point.x
                    } else {
                        val point = Point()
                        activity.windowManager.defaultDisplay.getRealSize(point)
                        point.x
                    }
                    // The height comes from the same source as the width, minus a bottom dimension
                    // truncated to Int. For example, 2400 px minus 96.7 gives 2400 − 96 = 2304.
                    height = (if (sdkInt > 30) {
                        activity.windowManager.currentWindowMetrics.bounds.height()
                    } else if (sdkInt == 30) {
                        val point = Point()
                        activity.display?.getRealSize(point)
                        point.y
                    } else {
                        val point = Point()
                        activity.windowManager.defaultDisplay.getRealSize(point)
                        point.y
                    }) - activity.resources.getDimension(R.dimen.hola_adview_splash_bottom_height).toInt()
                }
                if (adContainer == null) {
                    val rootView = LayoutInflater.from(activity).inflate(
                        R.layout.layout_splash_ad_image,
                        FrameLayout(activity),
                        false
                    )
                    // Each lookup throws NullPointerException naming the missing ID, so a layout
                    // lacking ad_image, ad_skip or ad_label fails on the first resume.
                    val adImage = ViewBindings.findChildViewById<View>(rootView, R.id.ad_image) as ImageView?
                        ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.ad_image))
                    val adSkip = ViewBindings.findChildViewById<View>(rootView, R.id.ad_skip) as AppCompatTextView?
                        ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.ad_skip))
                    val adLabel = ViewBindings.findChildViewById<View>(rootView, R.id.ad_label) as TextView?
                        ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.ad_label))
                    // The root is cast to FrameLayout, so the layout's root element must be one.
                    val root = rootView as FrameLayout
                    binding = SplashAdImageBinding(root, adImage, adSkip, adLabel)
                    adContainer = root
                    // This listener is set only once, together with the container, because the
                    // skip view is never inflated again.
                    adSkip.setOnClickListener {
                        adListener?.onAdSkipped()
                    }
                }
                // A container still attached to a window is removed before addView, so the same
                // view can be added again with the new params.
                if (adContainer?.parent != null) {
                    adContainer?.run {
                        if (isAttachedToWindow) {
                            activity.windowManager.removeView(this)
                        }
                    }
                }
                //Add FrameLayout to splash window.
                activity.windowManager.addView(adContainer, params)

                // Clears any pending timeout job before the ad is shown again.
                cancelTimeout()

                //拼接点击监听器
                binding?.adImage?.setOnClickListener {
                    adListener?.onAdClicked()
                }

                binding?.apply {
                    // The lambda passed here is the only path to adListener.onAdFailed.
                    ImageLoader.load(adImage, adUrl, 0, onError = {
                        adListener?.onAdFailed()
                    })
                }
            }

            // Taking the window down on pause pairs with the add in onResume, so each resume
            // starts without the container attached.
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                cancelTimeout()
                adContainer?.run {
                    if (isAttachedToWindow) {
                        activity.windowManager.removeView(adContainer)
                    }
                }
            }

            // Does the same cleanup as onPause. If pause already removed the view,
            // isAttachedToWindow is false and nothing is removed twice.
            override fun onDestroy(owner: LifecycleOwner) {
                cancelTimeout()
                adContainer?.run {
                    if (isAttachedToWindow) {
                        activity.windowManager.removeView(adContainer)
                    }
                }
            }
        })
    }

    /**
     * Can be called repeatedly, because a null job skips the cancel.
     */
    private fun cancelTimeout() {
        timeoutJob?.cancel()
        timeoutJob = null
    }
}
