package app.solrarix

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store of the lazily created store owner. */
class ViewModelStoreProvider(private val lazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    /**
     * The first call forces creation of the lazy owner; later calls reuse it.
     */
    override fun invoke(): ViewModelStore = lazy.value.viewModelStore
}
