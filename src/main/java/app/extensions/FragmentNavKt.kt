/*
 * Reports whether the fragment's NavController currently sits on the given destination, returning
 * false whenever that cannot be checked.
 */
package app.extensions

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * Check if navController currently has given destination.
 */
fun Fragment.isOnDestination(@IdRes destinationId: Int): Boolean {
    // These guards return false early so that findNavController is not called on a fragment that
    // is not attached, not visible or whose state is saved.
    if (isRemoving) return false
    if (activity == null) return false
    if (isDetached) return false
    if (!isAdded) return false
    if (view == null) return false
    if (parentFragmentManager.isStateSaved) return false
    return try {
        val currentDestinationId =
            findNavController().currentDestination?.id
        (currentDestinationId == destinationId)
    } catch (t: Throwable) {
        false
    }
}
