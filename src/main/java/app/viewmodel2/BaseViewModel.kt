package app.viewmodel2

import androidx.lifecycle.ViewModel

/**
 * A view model that takes the events of its screen, of type T. Its screens and subclasses name the
 * one handler onEvent, handleEvent, onAction, dispatchEvent or dispatch: each subclass overrides
 * one of the first four, and a call under any name reaches that override (the defaults hand on to
 * one another in a ring, which the override breaks).
 */
abstract class BaseViewModel<T>(): ViewModel() {

    open fun onEvent(event: T): Unit = handleEvent(event)

    open fun handleEvent(event: T): Unit = onAction(event)

    open fun onAction(event: T): Unit = dispatchEvent(event)

    open fun dispatchEvent(event: T): Unit = onEvent(event)

    fun dispatch(event: T) = onEvent(event)
}
