package app.background

import androidx.sqlite.SQLiteConnection
import app.db.RawConnectionAccessor

/** The connection a block runs on inside a transaction. */
class ConnectionScope(override val rawConnection: SQLiteConnection) : RawConnectionAccessor
