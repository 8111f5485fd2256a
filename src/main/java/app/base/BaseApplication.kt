/*
 * Application base that first primes the dependency-injection component, then configures
 * process-wide libraries in a fixed order: event bus, key-value storage, crash handling, dialogs,
 * toasts and ad blocking, and finally registers activity lifecycle callbacks. The
 * generatedComponent method returns the same component manager that onCreate primes, so injection
 * and library setup share one application instance.
 */
package app.base

import android.app.Application
import android.content.Context
import android.view.Gravity
import app.component.GeneratedComponentOwner
import app.dialog.DialogGlobal
import app.dialog.style.DefaultDialogStyle
import app.dispatch2.CookieStore
import app.misc.CrashHandler
import app.util.AppProvider
import com.hjq.toast.Toaster
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialogx.interfaces.BaseDialog
import com.telrilix.securebrowser.base.utils.DimensionUtils
import com.telrilix.securebrowser.ppa.AndroidApplication
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import java.io.File
import org.adblockplus.libadblockplus.android.settings.AdblockHelper

abstract class BaseApplication : Application(), GeneratedComponentOwner {

    /**
     * Built when the instance is constructed, with this application as the supplier;
     * generatedComponent hands back whatever component this manager holds.
     */
    val componentManager = ApplicationComponentManager(AppComponentSupplier(this))
    var initialized = false

    override fun onCreate() {
        // The flag lets the component request run only once per instance, even if onCreate is
        // entered again.
        if (!initialized) {
            initialized = true
            // The generated injector has nothing to inject into the application
            componentManager.generatedComponent() as AppInjector
        }

        initApp()
    }

    fun initApp() {
        // The framework's onCreate is called from here rather than from onCreate, so any caller of
        // initApp also triggers it.
        super.onCreate()

        // Throws ClassCastException unless the concrete subclass is AndroidApplication. The static
        // instance and settings store are assigned before the remaining setup steps.
        val application = this as AndroidApplication

        AndroidApplication.instance = application
        AndroidApplication.sharedSetting = CookieStore(application)

        // Init LiveEventBus
        LiveEventBus
            .config()
            .lifecycleObserverAlwaysActive(true)
            .autoClear(true)

        // Init MMKV store
        val context = AppProvider.getApp()
        // The files/mmkv directory is created before initialize so the store gets a root that
        // exists; mkdirs also creates any missing parents.
        val rootDir = context.filesDir.absolutePath + "/mmkv"
        val dir = File(rootDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        MMKV.initialize(context.applicationContext, rootDir, MMKVLogLevel.LevelWarning)

        // The crash handler is installed after storage setup, and the previous default handler is
        // kept for delegation.
        initUncaughtExceptionHandler(application)

        BaseDialog.init(application)
        DialogGlobal.instance = DefaultDialogStyle()
        DialogGlobal.isInit = true

        Toaster.init(application)
        Toaster.setDebugMode(false)
        val xOffset = 0
        // Toasts are placed a third of the screen height below center. For example, a 2400-pixel
        // screen gives an 800-pixel offset.
        val yOffset = DimensionUtils.getScreenHeight(application) / 3
        Toaster.setGravity(Gravity.CENTER, xOffset, yOffset)

        initAdblockH(application)

        application.registerActivityLifecycleCallbacks(AppLifecycleCallbacks(application, 0))
    }

    private fun initAdblockH(application: AndroidApplication) {
        // Setup is skipped when the helper singleton is already initialised, so repeated calls do
        // not add a second engine listener.
        if (!AdblockHelper.get().isInit) {
            val extDir = application.getDir("adblock", Context.MODE_PRIVATE)
            val alP = AdblockHelper.get()
                .init(application, extDir.absolutePath, "ADBLOCK")
            alP.addEngineCreatedListener(
                AdblockEngineReadyListener()
            )
        }

    }

    private fun initUncaughtExceptionHandler(context: Context) {
        val e = CrashHandler
        e.context = context.applicationContext
        e.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is stored before it is replaced, so CrashHandler can still forward
        // to it.
        Thread.setDefaultUncaughtExceptionHandler(e)
    }

    override fun generatedComponent(): Any {
        return componentManager.generatedComponent()
    }

}
