package app.dao

import androidx.sqlite.SQLiteConnection
import com.telrilix.securebrowser.model.UaBean

/**
 * Mode 0 returns the inserted row id. Any other mode returns whatever the second adapter's handle
 * call gives.
 */
class UaBeanTransaction(val dao: UaDao, val bean: UaBean, val mode: Int) :
    Function1<Any?, Any?> {

    // mode 0 runs the bean through the first adapter, any other value through the second
    override fun invoke(input: Any?): Any? {
        val _connection = input as SQLiteConnection
        when (mode) {
            0 -> {
                return dao.firstAdapter.insertAndReturnId(_connection, bean)
            }
            else -> {
                return dao.secondAdapter.handle(_connection, bean)
            }
        }
    }
}
