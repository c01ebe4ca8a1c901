/*
 * Resolves CreationExtras on each call. It calls the optional producer first. Without a producer,
 * it asks the lazily resolved store owner for its defaults.
 */
package app.solrarix

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The extras are null only when extrasProducer itself is null.
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }

        // The owner is only resolved when no producer is given.
        val storeOwner = lazy.value
        return if (storeOwner is HasDefaultViewModelProviderFactory) {
            storeOwner.defaultViewModelCreationExtras
        } else {
            // Owners lacking HasDefaultViewModelProviderFactory yield Empty.
            CreationExtras.Empty
        }
    }
}
