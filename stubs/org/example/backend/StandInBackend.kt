// Stand-in for the app's backend, not the real service: written for this project from the app's
// callers. A small HTTP server on localhost that answers the app's endpoints from data it holds.
package org.example.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

/**
 * The app's backend: `/conf/v1/...` answer the JSON held in [data] (by path), `/log/v1/app.js`
 * takes the startup log and `/log/v1/err.js` a crash log (answered with code 1000 when accepted,
 * 1002 when the log is empty), `/ping` answers "ok", `/img/...` a small PNG and the paths of
 * [files] their bytes. Each request is recorded in [requests].
 */
class StandInBackend {

    /** One request as the server received it; [params] holds the query and form fields. */
    class Hit(val method: String, val path: String, val params: Map<String, String>)

    /** Path → JSON answer of the config endpoints. */
    val data = ConcurrentHashMap<String, String>(
        mapOf(
            APP_CONFIG to DEFAULT_APP_CONFIG,
            "/conf/v1/nav_agent.js" to DEFAULT_NAV,
            "/conf/v1/nav_agent_img.js" to DEFAULT_NAV_IMG,
            "/conf/v1/up.js" to "{}"
        )
    )

    /** Path → bytes of the files it serves (e.g. the update APK named by up.js), as application/octet-stream. */
    val files = ConcurrentHashMap<String, ByteArray>()

    val requests: MutableList<Hit> = Collections.synchronizedList(ArrayList())

    private var server: HttpServer? = null

    /** The base URL to point the app at, e.g. "http://127.0.0.1:41234"; valid once started. */
    val url: String
        get() = "http://127.0.0.1:" + server!!.address.port

    /** Starts the server on a free local port and returns its base URL. */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { exchange -> exchange.use { handle(it) } }
        s.start()
        server = s
        return url
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The requests made to [path], oldest first. */
    fun hits(path: String): List<Hit> = synchronized(requests) { requests.filter { it.path == path } }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val params = LinkedHashMap<String, String>()
        parseForm(exchange.requestURI.rawQuery, params)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
            parseForm(body, params)
        }
        requests.add(Hit(exchange.requestMethod, path, params))
        when {
            path == "/log/v1/app.js" -> send(exchange, 200, "application/json", result(1000, "ok"))
            path == "/log/v1/err.js" ->
                if (params["log"].isNullOrEmpty()) send(exchange, 200, "application/json", result(1002, "crashLog is empty!"))
                else send(exchange, 200, "application/json", result(1000, "ok"))
            path == "/ping" -> send(exchange, 200, "text/plain", "ok".toByteArray())
            path.startsWith("/img/") -> send(exchange, 200, "image/png", PNG)
            data.containsKey(path) -> send(exchange, 200, "application/json", data[path]!!.toByteArray())
            files.containsKey(path) -> send(exchange, 200, "application/octet-stream", files[path]!!)
            else -> send(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun result(code: Int, msg: String) = "{\"code\":$code,\"msg\":\"$msg\"}".toByteArray()

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrEmpty()) return
        for (pair in text.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val name = URLDecoder.decode(if (i < 0) pair else pair.substring(0, i), "UTF-8")
            into[name] = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), "UTF-8")
        }
    }

    companion object {
        const val APP_CONFIG = "/conf/v1/app.js"

        /** The config in the shape of the app's AppConfigBean: home sites, no splash ad, a text launch notice. */
        const val DEFAULT_APP_CONFIG = """{
  "square": [
    {"domain": "https://news.example", "name": "News", "processedLogo": "img/news.png"},
    {"domain": "https://mail.example", "name": "Mail", "processedLogo": "img/mail.png"},
    {"domain": "https://video.example", "name": "Video", "processedLogo": "img/video.png"}
  ],
  "squarePage": [
    {"domain": "https://shop.example", "name": "Shop", "processedLogo": "img/shop.png"}
  ],
  "history": [
    {"domain": "https://wiki.example", "name": "Wiki", "processedLogo": "img/wiki.png", "top": 1}
  ],
  "area": [],
  "screen": [],
  "pollDomain": "",
  "wakeInterval": 30,
  "splashAd": false,
  "forceUpdate": false,
  "areaMap": {},
  "notice": {"intervalMin": 60, "image": "", "content": "Scheduled maintenance tonight", "urlPath": "https://news.example"}
}"""

        /** The home nav data in the shape of the app's BrowserNavData: modes with their sites, logos served under /img/. */
        const val DEFAULT_NAV = """{
  "mode": [
    {"id": 1, "name": "Popular", "display": "1", "sort": 1},
    {"id": 2, "name": "Tools", "display": "2", "sort": 2}
  ],
  "website": [
    {"modeId": 1, "name": "News", "domain": "https://news.example/", "logo": "img/news.png", "md5": "md5news", "style": "2", "sort": 1},
    {"modeId": 1, "name": "Mail", "domain": "https://mail.example/", "logo": "img/mail.png", "md5": "md5mail", "sort": 2},
    {"modeId": 1, "name": "Video", "domain": "https://video.example/", "logo": "img/video.png", "md5": "md5video", "sort": 3},
    {"modeId": 1, "name": "Shop", "domain": "https://shop.example/", "logo": "img/shop.png", "md5": "md5shop", "sort": 4},
    {"modeId": 2, "name": "Wiki", "domain": "https://wiki.example/", "logo": "img/wiki.png", "md5": "md5wiki", "sort": 1},
    {"modeId": 2, "name": "Maps", "domain": "https://maps.example/", "logo": "img/maps.png", "md5": "md5maps", "sort": 2}
  ]
}"""

        /** The nav logos in the shape of the app's ImgDecBean: by address (each site names its own logo). */
        const val DEFAULT_NAV_IMG = """{"mode": "url", "images": {}}"""

        /** A 16×16 solid PNG for the site icons. */
        private val PNG: ByteArray by lazy {
            val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 16) for (y in 0 until 16) image.setRGB(x, y, 0x3F7FBF)
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
