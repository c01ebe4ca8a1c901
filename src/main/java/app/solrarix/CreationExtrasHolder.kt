/*
 * Supplies CreationExtras for view model creation. A given producer takes priority. Otherwise it
 * uses the lazily resolved owner's defaults.
 */
package app.solrarix

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasHolder(
    private val extrasProducer: (() -> CreationExtras)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The producer's result type is non-null, so this is null only when no producer was given.
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }

        // Reading value resolves the owner on first use.
        val storeOwner = lazy.value
        val actual = (storeOwner as? HasDefaultViewModelProviderFactory)
        // Empty is the fallback for owners without a default factory.
        return actual?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
