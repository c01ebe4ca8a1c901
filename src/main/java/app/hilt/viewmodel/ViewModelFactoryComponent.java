/*
 * Marker interface adding nothing beyond the Hilt view model factory entry point it extends.
 */
package app.hilt.viewmodel;

public interface ViewModelFactoryComponent extends dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {

}
