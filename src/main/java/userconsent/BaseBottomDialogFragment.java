package userconsent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.hilt.viewmodel.HiltViewModelFactories;

/**
 * Hilt base of UserConsentBottomDialogFragment, a bottom sheet: it wraps the context, lazily creates
 * its component manager and hands out Hilt's view-model factory. The sheet has no injected members,
 * so there is nothing to inject on attach.
 */
public abstract class BaseBottomDialogFragment extends BottomSheetDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
	/**
	 * Lock used to guard the {@link #componentManagerInstance} instance.
	 */
	private final Object componentManagerLock = new Object();

	/**
	 * Cached {@link ContextWrapper} for this Fragment.
	 */
	private ContextWrapper contextWrapper;

	/**
	 * When set, {@link #getContext()} returns the {@link #contextWrapper} even if the base
	 * context is null.
	 */
	private boolean hasParentContext;

	/**
	 * Lazily created component manager.
	 */
	private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Guarded, so when both onAttach overloads run there is no second wrap.
		initializeContext();
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to a different activity than the one behind the cached wrapper fails here.
		dagger.hilt.internal.Preconditions.checkState(
				contextWrapper == null
						|| dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		initializeContext();
	}

	private void initializeContext() {
		// First call only. The wrapper and flag are not updated on later attaches.
		if (contextWrapper == null) {
			contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
		// Double-checked locking. The volatile field ensures a fully created manager is seen by
		// every thread.
		if (componentManagerInstance == null) {
			synchronized (componentManagerLock) {
				if (componentManagerInstance == null) {
					componentManagerInstance = createComponentManager();
				}
			}
		}
		return componentManagerInstance;
	}

	protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
		return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	/**
	 * Returns the wrapped {@link Context}, or null if there is no base context and
	 * {@link #hasParentContext} is not set.
	 */
	@Override
	public Context getContext() {
		// No base context and no parent-context flag means null, matching an unattached fragment.
		if (super.getContext() == null && !hasParentContext) {
			return null;
		}
		initializeContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Default ViewModels come from the wrapping factory, which delegates to the platform
		// default.
		return HiltViewModelFactories.createFragmentFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	// Clones the inflater into a context wrapped for this fragment.
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated through the clone get the wrapped context instead of the host's.
		return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
