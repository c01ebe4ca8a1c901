package app.viewmodel2

import androidx.lifecycle.ViewModel

/**
 * Declares no members, and the class body never uses T.
 */
abstract class BaseViewModel<T>(): ViewModel() {

}
