package app.account.nav;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;
import app.hilt.viewmodel.HiltViewModelFactories;
import de.elmenex.messeapp.core.legacy.fragments.user.AccountEmailActivationFragment;

/**
 * Base for AccountEmailActivationFragment. It wraps the context, lazily creates its component
 * manager, and injects once on the first attach.
 */
public abstract class AccountEmailActivationFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
	/**
	 * Lock used to guard the {@link #componentManagerInstance} instance.
	 */
	private final Object componentManagerLock = new Object();

	/**
	 * Flag that indicates whether or not we've injected the Fragment. Done in onAttach().
	 */
	private boolean injected = false;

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
		// Guarded steps, so the second onAttach overload leaves the existing wrapper and injection
		// untouched.
		initializeContext();
		injectFragment();
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws if a later attach names a different activity than the one behind the cached
		// wrapper.
		dagger.hilt.internal.Preconditions.checkState(
				contextWrapper == null
						|| dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		initializeContext();
		injectFragment();
	}

	private void initializeContext() {
		// The wrapper and parent-context flag are captured on the first call only and never
		// refreshed.
		if (contextWrapper == null) {
			contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
		// Double-checked locking around a volatile field, so at most one manager is created and
		// all threads see it.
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

	protected void injectFragment() {
		if (!injected) {
			// Set first, so an exception from injection leaves the fragment marked and it is not
			// retried.
			injected = true;
			((AccountEmailActivationInjector) generatedComponent()).injectAccountEmailActivation((AccountEmailActivationFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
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
		// Returns null before attach, or after detach, unless the parent-context flag was set
		// during wrapping.
		if (super.getContext() == null && !hasParentContext) {
			return null;
		}
		initializeContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Routes default ViewModel creation through the wrapping factory around the platform
		// default.
		return HiltViewModelFactories.createFragmentFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	// Clones the inflater into a context wrapped for this fragment.
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Inflation uses a clone bound to the wrapped context instead of the host's context.
		return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
