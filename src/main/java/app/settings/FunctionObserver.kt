/*
 * Adapts a one-argument function to a LiveData Observer, and onChanged passes each value straight
 * to that function whichever constructor was used. Equality and hash code follow the wrapped
 * function, so two wrappers around the same function count as the same observer.
 */
package app.settings

import androidx.lifecycle.Observer
import app.state.StateChangeHandler
import app.ui.FragmentEventHandler
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps a function as an [Observer].
 */
class FunctionObserver private constructor(
    val kind: Int,
    val function: (Any?) -> Any?
) : Observer<Any?>, FunctionAdapter {

    constructor(function: FragmentEventHandler) : this(3, function)

    constructor(function: FragmentEventHandler, marker: Byte) : this(4, function)

    constructor(function: FragmentEventHandler, marker: Char) : this(5, function)

    constructor(function: SettingsChangeHandler) : this(0, function)

    constructor(function: SettingsStateHandler) : this(1, function)

    constructor(function: (Any?) -> Any?) : this(2, function)

    constructor(function: StateChangeHandler) : this(6, function)

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * This can equal any Observer that also exposes a function delegate, not just this class.
     * hashCode uses the same function, so equal wrappers get the same hash.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        if (other !is FunctionAdapter) return false
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
