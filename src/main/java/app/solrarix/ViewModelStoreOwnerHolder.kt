/*
 * Calls the wrapped supplier anew on every invocation and returns its result.
 */
package app.solrarix

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerHolder(
    private val supplier: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = supplier()
}
