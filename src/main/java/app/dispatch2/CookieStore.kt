/*
 * Persists OkHttp cookies in SQLite, keyed by request host. A save writes each cookie's Set-Cookie
 * text. A load re-parses that text against the request URL, returns the cookies that match and
 * deletes those that have expired or no longer parse.
 */
package app.dispatch2

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import data.cookies.CookieDatabaseHelper
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * A cookie jar kept in the cookies table of CookieDatabaseHelper: one row per host and cookie
 * name, the cookie stored in its Set-Cookie form. Expired cookies are dropped when read.
 */
open class CookieStore(context: Context) : CookieJar {

    /**
     * Built on the application context, so the store holds no passed-in activity.
     */
    private val helper = CookieDatabaseHelper(context.applicationContext, "cookies.db", null, 1)

    /**
     * Both methods lock this instance, so a load never runs while a save is still inserting.
     */
    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val db = helper.writableDatabase
        for (cookie in cookies) {
            val values = ContentValues()
            values.put("url", url.host)
            values.put("name", cookie.name)
            values.put("cookie", cookie.toString())
            // On a conflict the old row is replaced, so saving a cookie again overwrites it
            // instead of failing.
            db.insertWithOnConflict("cookies", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val db = helper.writableDatabase
        val result = ArrayList<Cookie>()
        val expired = ArrayList<String>()
        db.query("cookies", arrayOf("name", "cookie"), "url = ?", arrayOf(url.host), null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val cookie = Cookie.parse(url, cursor.getString(1))
                // A row that no longer parses is removed just like an expired one.
                if (cookie == null || cookie.expiresAt < System.currentTimeMillis()) {
                    expired.add(cursor.getString(0))
                } else if (cookie.matches(url)) {
                    result.add(cookie)
                }
            }
        }
        // Deletes run after the cursor is closed, by cookie name within this host.
        for (name in expired) {
            db.delete("cookies", "url = ? AND name = ?", arrayOf(url.host, name))
        }
        return result
    }
}
