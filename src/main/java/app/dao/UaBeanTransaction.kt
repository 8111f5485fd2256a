package app.dao

import androidx.sqlite.SQLiteConnection
import com.telrilix.securebrowser.model.UaBean

/**
 * Mode 0 returns the inserted row id. Any other mode returns whatever the delete adapter's handle
 * call gives.
 */
class UaBeanTransaction(val dao: UaDao, val bean: UaBean, val mode: Int) :
    Function1<Any?, Any?> {

    // mode 0 runs the bean through the insert adapter, any other value through the delete adapter
    override fun invoke(input: Any?): Any? {
        val _connection = input as SQLiteConnection
        when (mode) {
            0 -> {
                return dao.insertAdapter.insertAndReturnId(_connection, bean)
            }
            else -> {
                return dao.deleteAdapter.handle(_connection, bean)
            }
        }
    }
}
