/*
 * Builder interface that produces a Hilt ViewModelComponent from a SavedStateHandle and a
 * ViewModelLifecycle; both setters return the builder for chaining.
 */
package y7;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;

public interface e {

	e a(SavedStateHandle savedStateHandle);

	e b(dagger.hilt.android.ViewModelLifecycle dataModule);

	dagger.hilt.android.components.ViewModelComponent build();
}
