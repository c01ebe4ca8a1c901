package y7;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public interface b_2 {

	/**
	 * Supplies the owner before build(); returns this builder so calls can chain.
	 */
	b_2 a(SavedStateHandleHolder owner);

	/** Creates and returns the component. */
	dagger.hilt.android.components.ActivityRetainedComponent build();

}
