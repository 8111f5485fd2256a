package app.database

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper

/** What an open helper for one database file is made from. */
class DatabaseSpec(
    val context: Context,
    val name: String?,
    val errorHandler: SupportSQLiteOpenHelper.Callback,
    val walEnabled: Boolean,
)
