/*
 * Takes a loaded launch-notice bitmap and shows it in an ImageNoticeDialog together with its
 * notice, on the browser activity that asked for it. Glide calls onResourceReady once the picture
 * is decoded.
 */
package home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrilix.securebrowser.frostweb.BrowserActivity
import com.telrilix.securebrowser.model.ipa.NoticeBean
import notice.dialog.ImageNoticeDialog

/**
 * Receives the picture of a launch notice and shows it in the image notice dialog.
 */
class NoticeImageTarget(
    private val notice: NoticeBean,
    private val activity: BrowserActivity
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // An activity that is finishing gets no dialog, so nothing is added to a screen that is
        // going away.
        if (activity.isFinishing) return
        val dialog = ImageNoticeDialog()
        dialog.resource = resource
        dialog.noticeBean = notice
        dialog.show(activity.supportFragmentManager, "imgNoticeDialo")
    }

    /**
     * The bitmap goes straight into the dialog and this target keeps no reference to it, so there
     * is nothing to release here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
