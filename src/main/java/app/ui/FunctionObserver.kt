/*
 * Adapts a plain Kotlin function into a LiveData Observer that forwards each changed value to it.
 * Equality and hash code follow the wrapped function, so two wrappers around one function count as
 * equal.
 */
package app.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter
{
    override fun onChanged(value: T)
    {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean
    {
        // The other object must be an Observer and a FunctionAdapter, and its function delegate is
        // compared.
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*>
    {
        return function
    }

    override fun hashCode(): Int
    {
        return function.hashCode()
    }
}
