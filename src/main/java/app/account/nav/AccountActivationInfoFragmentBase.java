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
import de.elmenex.messeapp.core.legacy.fragments.user.AccountActivationInfoFragment;

/**
 * Base for AccountActivationInfoFragment. It wraps the context, lazily creates its component
 * manager, and injects once on the first attach.
 */
public abstract class AccountActivationInfoFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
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
		// Both steps are guarded, so running both onAttach overloads neither rewraps nor
		// reinjects.
		initializeContext();
		injectFragment();
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails when attached again to another activity, because the wrapper keeps the first
		// activity as its base.
		dagger.hilt.internal.Preconditions.checkState(
				contextWrapper == null
						|| dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		initializeContext();
		injectFragment();
	}

	private void initializeContext() {
		// Only the first call creates the wrapper and reads the parent-context flag. Both stay
		// fixed afterwards.
		if (contextWrapper == null) {
			contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
		// Double-checked locking. The volatile read lets threads skip the lock once the manager
		// exists.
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
			// Marked before injecting, so a failed injection is not attempted again on a later
			// attach.
			injected = true;
			((AccountActivationInjector) generatedComponent()).injectAccountActivationInfo((AccountActivationInfoFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
		// With no base context and no parent-context flag, this returns null as an unattached
		// fragment would.
		if (super.getContext() == null && !hasParentContext) {
			return null;
		}
		initializeContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Default ViewModels are built by the wrapping factory, with the platform default factory
		// as delegate.
		return HiltViewModelFactories.createFragmentFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	// Clones the inflater into a context wrapped for this fragment.
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// The clone carries the wrapped context, so inflated views resolve through this fragment's
		// wrapper.
		return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
