/*
 * Static helpers called from Java and Kotlin. They say which storage permissions the running
 * Android version needs and whether the device is online, and they build plain AlertDialogs for
 * messages and confirmations. The permission lists are computed once per process through lazy and
 * read through accessors. Every confirm variant funnels into showButtonsDialog, which dismisses
 * the dialog before running the chosen action. The remaining helpers build the empty-state,
 * loading and progress views used by lists and screens.
 */
package app.bitmap

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.Handler
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import android.view.ViewGroup
import android.view.View
import android.view.Gravity
import app.misc.AppPrefs

/** Start-up and download helpers: network state, storage permissions and plain message dialogs. */
object DeployUtil {

    /** Read to have DeployUtil initialised before use; holds nothing else. */
    @JvmField
    val lazyHolder: Any = Any()

    /** The storage permissions a download needs on this Android version (none from Android 10). */
    @JvmField
    val permissionsLazy: Lazy<List<String>> = lazy {
        // Q is API 29. From it on the list is empty, so needsPermission() returns false and no
        // runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            emptyList()
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /** The storage permissions reading a picked file needs on this Android version. */
    @JvmStatic
    val permissions: List<String>
        get() = permissionsLazy.value

    /** Whether storage permissions must be asked for (before Android 10). */
    @JvmStatic
    fun needsPermission(): Boolean = permissions.isNotEmpty()

    /**
     * The permission a download needs besides [permissionsLazy] to write into the public Downloads
     * folder from Android 11 on: all-files access (granted in the system settings).
     */
    @JvmField
    val extraPermissions: Lazy<List<String>> = lazy {
        // R is API 30. Below it the list is empty, so isExtraPermissionRequired() returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            listOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        } else {
            emptyList()
        }
    }

    /** Whether a download needs [extraPermissions] on this Android version. */
    @JvmStatic
    fun isExtraPermissionRequired(): Boolean = extraPermissions.value.isNotEmpty()

    /** Whether the active network can reach the internet. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // Each step returns false when something is missing: the service, the active network (for
        // example with no connection) or its capabilities.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        // Only the INTERNET capability is checked, not VALIDATED. A network that declares internet
        // but has not been validated still counts as available.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Domains can be polled when the config named some and the device is online. */
    @JvmStatic
    fun canPollDomain(activity: Activity): Boolean =
        AppPrefs.VpnStatusStore.pollDomains.isNotEmpty() && isNetworkAvailable(activity)

    /** A message with one OK button; onOk runs when it is pressed. */
    @JvmStatic
    fun showMessageDialog(context: Context, message: String, title: String?, onOk: () -> Any?) {
        // Callers on a worker thread (a download start) get the dialog on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The call repeats itself on the main looper and returns at once, so the builder below
            // only ever runs on the main thread.
            Handler(Looper.getMainLooper()).post { showMessageDialog(context, message, title, onOk) }
            return
        }
        // The dialog keeps the default cancelable setting, so a back press closes it without
        // running onOk.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                onOk()
            }
            .show()
    }

    /**
     * A confirm dialog: the positive button runs onConfirm, the cancel button only closes it.
     * style is the caller's dialog style code; the plain dialog looks the same for every code.
     */
    @JvmStatic
    @JvmOverloads
    fun showConfirmDialog(context: Context, title: String?, message: String?, positiveText: String?, onConfirm: () -> Any?, style: Int = 0) {
        // A null cancel label and a null cancel action give the default label and a cancel that
        // only closes the dialog.
        showButtonsDialog(context, title, message, positiveText, null, null, onConfirm)
    }

    /** The confirm dialog with its own cancel label ([negativeText]; null: the default). */
    @JvmStatic
    fun showConfirmDialog(context: Context, title: String?, message: String?, positiveText: String?, negativeText: String?, onConfirm: () -> Any?) {
        showButtonsDialog(context, title, message, positiveText, negativeText, null, onConfirm)
    }

    /**
     * A dialog with a cancel and a confirm button: onCancel runs on cancel, onConfirm on confirm
     * ([positiveText] null: the default label).
     */
    @JvmStatic
    fun showDialog(context: Context, title: String?, message: String?, positiveText: String?, onCancel: () -> Any?, onConfirm: () -> Any?) {
        // Only this variant passes a cancel action.
        showButtonsDialog(context, title, message, positiveText, null, onCancel, onConfirm)
    }

    /** The confirm dialogs above: either button closes it, then runs its action (a null one: none). */
    private fun showButtonsDialog(
        context: Context, title: String?, message: String?, positiveText: String?, negativeText: String?,
        onCancel: (() -> Any?)?, onConfirm: () -> Any?,
    ) {
        // Both buttons dismiss the dialog before running their action, so the dialog is already
        // closing when the action runs.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText ?: context.getString(android.R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                onConfirm()
            }
            .setNegativeButton(negativeText ?: context.getString(android.R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
                // onCancel is null for the confirm variants, so their cancel button only closes
                // the dialog.
                onCancel?.invoke()
            }
            .show()
    }

    /** The same confirm dialog, with named arguments and the default confirm label. */
    @JvmStatic
    fun confirm(context: Context, title: String?, text: String?, fallbackAction: () -> Any?) {
        // A null positiveText makes showButtonsDialog use the system OK label.
        showConfirmDialog(context, title, text, null, fallbackAction)
    }

    /** The empty-state view of a list: the text centred in a view that fills the list. */
    @JvmStatic
    fun createDialog(context: Context, text: String?): View {
        return TextView(context).apply {
            // The MATCH_PARENT params let the centred text sit in the middle of the whole list
            // area.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            this.text = text
        }
    }

    /** The loading view of a list that is still being filled: a spinner in its middle. */
    @JvmStatic
    fun forContext(context: Context): View {
        return android.widget.FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The spinner sits in a FrameLayout so it can be centred by layout gravity while the
            // frame fills the parent.
            addView(android.widget.ProgressBar(context), android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    /** The empty-state view named by its text, e.g. "no areas": the same view as [createDialog]. */
    @JvmStatic
    fun forName(context: Context, text: String?): View = createDialog(context, text)

    /** A loading dialog saying [text], not yet shown. */
    @JvmStatic
    fun createLoadingDialog(context: Context, text: String?): app.dialog.LoadingDialog =
        app.dialog.LoadingDialog(context, text ?: "", 0)

    /** A progress dialog, shown at once; [text] is what it waits for (the spinner shows no text). */
    fun createProgressDialog(context: Context, text: String?): app.misc.SubscriptionState =
        app.misc.SubscriptionState(context).apply {
            // The dialog is made non-cancelable and shown before it is returned, so the caller
            // must dismiss the returned object itself.
            setCancelable(false)
            show()
        }
}
