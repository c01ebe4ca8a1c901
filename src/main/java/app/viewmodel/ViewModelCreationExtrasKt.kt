/*
 * Attaches a typed callback that turns a factory object of type VMF into a ViewModel under Hilt's
 * creation-callback key. Mutable extras are edited in place, while read-only extras are copied
 * into new mutable ones first. The stored lambda casts its argument to VMF.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory

/**
 * Helper provide to pass custom creation callbacks to [ViewModelProvider]
 */
inline fun <reified VMF> MutableCreationExtras.addCreationCallback(
    noinline callback: (VMF) -> ViewModel
): CreationExtras = apply {
    this[HiltViewModelFactory.CREATION_CALLBACK_KEY] = { callback(it as VMF) }
}

inline fun <reified VMF> CreationExtras.withCreationCallback(
    noinline callback: (VMF) -> ViewModel
) : CreationExtras = MutableCreationExtras(this).addCreationCallback(callback)
