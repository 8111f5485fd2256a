package data.cookies

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class CookieDatabaseHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {
    
    override fun onCreate(db: SQLiteDatabase) {
        // The url and name pair together is the primary key, so each row holds one cookie per name
        // for a url.
        db.execSQL("CREATE TABLE IF NOT EXISTS cookies (url TEXT, name TEXT, cookie TEXT, PRIMARY KEY(url, name))")
    }
    
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version change drops the cookies table, discarding every stored cookie, and creates it anew.
        db?.apply { execSQL("DROP TABLE IF EXISTS cookies") }
        db?.let { onCreate(it) }
    }
    
}
