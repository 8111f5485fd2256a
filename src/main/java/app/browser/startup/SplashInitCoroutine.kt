/*
 * initSplash gathers device details on the splash activity's coroutine. They are a brand/model/ABI
 * string, a persisted upper-case UUID, the OS release, a DPI summary, and a 16-byte key built from
 * an identifier value and hashes of hardware data. All of these are formatted into one log query.
 * It starts the startup-log request, plus a crash-log upload only when an upload URL is stored.
 * While those run, it picks splash data from stored prefs and calls showSplash. Only then does it
 * await both results, so the splash is never held back by the network.
 */
package app.browser.startup

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaDrm
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import app.async.DeferredWrapper
import app.device.ByteBufferWriter
import app.device.HashUtils
import app.misc.AppPrefs
import app.misc.CrashLogPrefs
import app.misc.ListTypeToken
import app.update.DaoCallWrapper
import app.update.SignParamsAction
import com.hjq.gson.factory.GsonFactory
import com.telrilix.securebrowser.base.utils.DimensionUtils
import com.telrilix.securebrowser.model.ipa.AppConfigBean.ScreenData
import com.telrilix.securebrowser.model.ipa.BaseResponesBean
import com.telrilix.securebrowser.page.FirebaseDeployActivity
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.net.NetworkInterface
import java.nio.ByteBuffer
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/** Collects device details into a key, starts the startup log requests and picks the splash screen data.
 * BaseResponesBean code==1000 → CrashLogPrefs.uploadUrl=""  */
object SplashInitCoroutine {
    /**
     * Must run inside a coroutine scope because it starts async jobs and suspends on their
     * results; startTime is passed unchanged to both request wrappers.
     */
    suspend fun CoroutineScope.initSplash(activity: FirebaseDeployActivity, startTime: Long) {
        val deviceType = Build.BRAND + "_" + Build.MODEL + "_" + Build.SUPPORTED_ABIS[0]
        var deviceId = AppPrefs.VpnStatusStore.deviceUuid
        // An empty stored id means none was generated yet; the new UUID is saved so later launches
        // send the same device_id.
        if ("" == deviceId) {
            deviceId = UUID.randomUUID().toString().uppercase(Locale.getDefault())
            AppPrefs.VpnStatusStore.deviceUuid = deviceId
        }
        val deviceVer = "Android_" + Build.VERSION.RELEASE
        val dpi = Resources.getSystem().displayMetrics.densityDpi
        val w = DimensionUtils.getScreenWidth(activity)
        val h = DimensionUtils.getScreenHeight(activity)
        // Density buckets use inclusive upper bounds: 160 is mdpi, 161 is hdpi. For example, 420
        // dpi on a 1080x2340 screen yields "DPI: 420_xxhdpi W:1080 H:2340".
        val dpiStr = StringBuilder().run {
            append(dpi)
            append("_")
            append(
                if (dpi <= 160) {
                    "mdpi"
                } else if (dpi <= 240) {
                    "hdpi"
                } else if (dpi <= 320) {
                    "xhdpi"
                } else if (dpi <= 480) {
                    "xxhdpi"
                } else {
                    "xxxhdpi"
                }
            )
            val dpiInfo = StringBuilder()
            // Inside run, toString() reads the outer builder, which holds "dpi_bucket".
            dpiInfo.append("DPI: ").append(toString()).append(" ").append("W:").append(w).append(" ")
                .append("H:").append(h)
            dpiInfo.toString()
        }

        // 16 bytes: Android ID value, then the device-data hash xor the DRM/serial hash
        val uuidBt = ByteBuffer.allocate(16).apply {
            // An empty Android ID, or one of the listed fixed values, becomes "", which later
            // writes 0 as the first long.
            val cdAndroid = try {
                var androidID = Settings.Secure.getString(
                    activity.contentResolver, Settings.Secure.ANDROID_ID
                )
                if (TextUtils.isEmpty(androidID) || androidID == ("9774d56d682e549c") || androidID == (
                            "0000000000000000"
                            ) || androidID == ("0123456789abcdef")
                ) {
                    androidID = ""
                }
                androidID
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            // a 16-digit Android ID is read as a hex number, anything else is hashed
            val androidID = if (cdAndroid.length == 16) {
                // Each hex digit shifts the result left by four bits, so 16 digits fill all 64
                // bits and high values wrap to a negative Long. For example, "000000000000001f"
                // gives 31. A non-hex character throws, is caught, and yields null, which falls
                // through to hashing.
                try {
                    val r: Long
                    if (cdAndroid.isEmpty()) {
                        r = 0
                    } else {
                        val byte = cdAndroid.toByteArray()
                        if (byte.size > 16) {
                            throw java.lang.NumberFormatException("invalid hex number")
                        }
                        var result: Long = 0
                        for (b in byte) {
                            val c = b.toInt()
                            val shifted = result shl 4
                            if (c >= '0'.code && c <= '9'.code) {
                                result = shifted or (c - '0'.code).toLong()
                            } else if (c >= 'a'.code && c <= 'f'.code) {
                                result = shifted or (c - ('a'.code - 10)).toLong()
                            } else if (c >= 'A'.code && c <= 'F'.code) {
                                result = shifted or (c - ('A'.code - 10)).toLong()
                            } else {
                                throw java.lang.NumberFormatException("invalid hex number")
                            }
                        }
                        r = result
                    }
                    r
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
            // This long fills bytes 0 to 7 of the key.
            if (androidID != null) {
                putLong(androidID.toLong())
            } else {
                val v: Long
                if (cdAndroid.isEmpty()) v = 0 else {
                    val b = cdAndroid.toByteArray()
                    v = HashUtils.hash(b, b.size)
                }
                putLong(v)
            }
            val byteBufferWriter = ByteBufferWriter(0)
            // The hardware fields go into a separate 1024-byte buffer. Raw ints and floats are
            // preceded by ensureCapacity(4), and each field is closed with endField.
            byteBufferWriter.buffer = ByteBuffer.allocate(Math.max(1024, 16))
            byteBufferWriter.writeField(Build.MODEL)
            byteBufferWriter.endField()
            // The CPU count is taken from the entries under /sys/devices/system/cpu that pass
            // cpuFilter. It falls back to availableProcessors when the listing is null, empty or
            // throws.
            val cpuCount = try {
                val dir = File("/sys/devices/system/cpu/")
                val files = dir.listFiles(HashUtils.cpuFilter)
                if (files == null || files.isEmpty()) Runtime.getRuntime().availableProcessors()
                else files.size
            } catch (e: java.lang.Exception) {
                e.message
                Runtime.getRuntime().availableProcessors()
            }
            byteBufferWriter.ensureCapacity(4)
            byteBufferWriter.buffer.putInt(cpuCount)
            byteBufferWriter.endField()
            // /proc/meminfo is read only when the activity service is unavailable. Its MemTotal
            // figure is in kB, hence the multiplication by 1024; a read failure gives 0.
            val mR: Long = (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.let {
                val mi = ActivityManager.MemoryInfo()
                it.getMemoryInfo(mi)
                mi.totalMem
            } ?: try {
                val localBufferedReader = BufferedReader(FileReader("/proc/meminfo"), 2048)
                val first = localBufferedReader.readLine()
                val totalRamStr1 = first.substring(first.indexOf("MemTotal:"))
                localBufferedReader.close()
                1024L * totalRamStr1.replace("\\D+".toRegex(), "").toInt()
            } catch (e: java.lang.Exception) {
                e.message
                0L
            }
            // RAM in GB, rounded up
            val ramGb = (mR shr 30).toInt() + (if ((mR and 0x3FFFFFFF) == 0L) 0 else 1)
            // For example, 3,758,096,384 bytes gives 3 plus 1 for the remainder, so 4. Exactly 4
            // GiB gives 4.
            byteBufferWriter.ensureCapacity(4)
            byteBufferWriter.buffer.putInt(ramGb)
            byteBufferWriter.endField()
            val total = StatFs(Environment.getDataDirectory().path).totalBytes
            // Total storage is rounded up to a power-of-two number of GiB. For example,
            // 100,000,000,000 bytes doubles from 1 GiB until 128 GiB exceeds it, so 128 is
            // written. Anything up to 1 GiB writes 1.
            var result = 1024L * 1024L * 1024L
            while (total > result) result = result.shl(1)
            byteBufferWriter.ensureCapacity(4)
            byteBufferWriter.buffer.putInt((result.shr(30)).toInt())
            byteBufferWriter.endField()
            // Real metrics include system bars. The resources' metrics are used only when the
            // window service is null. Example string: "1080x2400 420.0x420.0".
            val dm: DisplayMetrics = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.let {
                DisplayMetrics().apply {
                    it.defaultDisplay.getRealMetrics(this)
                }
            } ?: activity.resources.displayMetrics
            val screenInfo = StringBuilder(64).run {
                append(dm.widthPixels).append("x").append(dm.heightPixels).append(" ").append(dm.xdpi)
                    .append("x").append(dm.ydpi)
            }.toString()
            byteBufferWriter.writeField(screenInfo)
            try {
                (activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager?)?.also {
                    it.getSensorList(Sensor.TYPE_ALL)?.forEach {
                        byteBufferWriter.writeField(it.name)
                        byteBufferWriter.endField()
                        byteBufferWriter.writeField(it.vendor)
                        byteBufferWriter.endField()
                        byteBufferWriter.ensureCapacity(4)
                        byteBufferWriter.buffer.putInt(it.type)
                        byteBufferWriter.endField()
                        byteBufferWriter.ensureCapacity(4)
                        byteBufferWriter.buffer.putFloat(it.resolution)
                        byteBufferWriter.endField()
                    }
                }
            } catch (e: Exception) {
                e.message
            }
            // Interface names are joined with a trailing comma, for example "lo,wlan0,". A null
            // enumeration or an error writes an empty string.
            byteBufferWriter.writeField(try {
                val localEnumeration = NetworkInterface.getNetworkInterfaces()
                if (localEnumeration != null) {
                    StringBuilder(1024).run {
                        while (localEnumeration.hasMoreElements()) {
                            append((localEnumeration.nextElement() as NetworkInterface).name)
                            append(',')
                        }
                        toString()
                    }
                } else {
                    ""
                }
            } catch (e: Exception) {
                e.message
                ""
            })

            // position() marks how many bytes were written, so the unused tail of the 1024-byte
            // array does not affect the hash.
            val byteBuffer = byteBufferWriter.buffer
            // only the written part of the buffer is hashed
            val offsetHash = HashUtils.hash(byteBuffer.array(), byteBuffer.position())
            // These two longs form the scheme UUID passed to MediaDrm.
            val mostSigBits: Long = -1301668207276963122L
            val leastSigBits: Long = -6645017420763422227L
            // DRM device id hash, falling back to the serial number on older devices
            val drmID = run {
                val uuid = UUID(mostSigBits, leastSigBits)
                var driver: MediaDrm? = null
                try {
                    // The DRM object is released in finally whether or not reading the property
                    // succeeds.
                    driver = MediaDrm(uuid)
                    val id = driver.getPropertyByteArray("deviceUniqueId")
                    return@run HashUtils.hash(id, id.size)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    driver?.release()
                }
                // When the DRM read fails, the serial is tried only below API 26. Otherwise, or
                // with no usable serial, the result is 0.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    var serial = Build.SERIAL
                    if (TextUtils.isEmpty(serial) || serial == "unknown") {
                        serial = ""
                    }
                    if (serial.isNotEmpty()) {
                        val bytes = serial.toByteArray()
                        return@run HashUtils.hash(bytes, bytes.size)
                    }
                }
                0L
            }
            // When drmID is 0, the xor leaves the hardware hash unchanged.
            val t = drmID xor offsetHash
            // This fills bytes 8 to 15, so array() now holds the whole 16-byte key.
            putLong(t)
        }


        // The key is Base64-encoded URL-safe without padding or line breaks, so the 16 bytes
        // become 22 characters; ver is fixed at 104.
        val params =
            "/log/v1/app.js?device=%1\$s&device_id=%2\$s&device_ver=%3\$s&device_dpi=%4\$s&device_key=%5\$s&ver=%6\$s".format(
                deviceType,
                deviceId,
                deviceVer,
                dpiStr,
                Base64.encodeToString(uuidBt.array(), Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE),
                104
            )
        // The same params string goes both into the signing wrapper and into the request call.
        val dao = SignParamsAction(1, params, startTime)
        // Each job gets a fresh SupervisorJob as parent instead of the calling scope's job, and
        // runs on IO.
        val firstReqDeferred = DeferredWrapper(async(Dispatchers.IO + SupervisorJob()) {
            PrimaryRequestCoroutine.postStartupLog(params, dao)
        })
        // With no upload URL, a deferred from emptyCrashLogResult(2) takes the upload's place, so
        // the await code below runs the same way.
        val secondReqDeferred = if (CrashLogPrefs.uploadUrl.length > 0) {
            val logDao = DaoCallWrapper(7, startTime)
            DeferredWrapper(async(Dispatchers.IO + SupervisorJob()) {
                SecondaryRequestCoroutine.uploadCrashLog(logDao)
            })
        } else {
            activity.lifecycleScope.async { LifecycleLaunchCoroutine.emptyCrashLogResult(2) }
        }

        val isShowAd = AppPrefs.VpnStatusStore.splashAdEnabled
        val screenData = run {
            if (isShowAd) {
                val json = AppPrefs.VpnStatusStore.screenDataJson
                // Empty stored JSON gives a null list and so no splash data.
                val list: List<ScreenData>? = if (json.length == 0) {
                    null
                } else {
                    GsonFactory.getSingletonGson().fromJson<List<ScreenData>>(
                        json,
                        ListTypeToken(ScreenData::class.java)
                    )
                }
                if (list != null) {
                    val i = AppPrefs.VpnStatusStore.screenIndex
                    val defValue = {
                        AppPrefs.VpnStatusStore.screenIndex = 0
                    }
                    // A stored index outside the list, such as a negative one, is reset to 0 and
                    // the first item is used instead; an empty list gives null.
                    val data = if (i in 0..<list.size) {
                        list[i]
                    } else {
                        defValue.invoke()
                        list.firstOrNull()
                    }
                    // Only the chosen item is flagged as a splash ad.
                    data?.setSplashAd(true)
                    data
                } else {
                    null
                }
            } else null
        }

        // The data is assigned before showSplash runs, and is null when ads are off or nothing is
        // stored.
        activity.splashScreenData = screenData

        activity.showSplash()
        try {
            // The first await runs only after the splash is shown. A null or empty body gives a
            // null bean, and any failure, including a JSON parse error, is printed and not
            // rethrown.
            val pre: String? = firstReqDeferred.await()
            val basePojo = if (pre != null) {
                if (pre.length == 0) null else GsonFactory.getSingletonGson()
                    .fromJson(pre, BaseResponesBean::class.java)
            } else null
            val code: Int? = basePojo?.code
            val msg: String? = basePojo?.msg
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Failures here are handled the same way, so an error in the crash-log response never
            // stops initSplash from returning.
            val pre: String? = secondReqDeferred.await()
            val basePojo = if (pre != null) {
                if (pre.length == 0) null else GsonFactory.getSingletonGson()
                    .fromJson(pre, BaseResponesBean::class.java)
            } else null
            val code: Int? = basePojo?.code
            val msg: String? = basePojo?.msg
            if (code == 1000) CrashLogPrefs.uploadUrl = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
