/*
 * Empty abstract type combining Hilt's ViewModelComponent with the view-model factories entry
 * point.
 */
package de.elmenex.abenteuerallrad;

public abstract class BaseRequestHolder implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
