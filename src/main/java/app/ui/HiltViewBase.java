/*
 * Routes a BaseFragment's context, layout inflater and view-model factory through Hilt. Attaching
 * first builds the wrapper from the host context, then casts the generated component to
 * ImageFragmentInjector to fill the fields. The cast of this instance to ImageFragment only holds
 * when the concrete class is ImageFragment.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.hilt.viewmodel.HiltViewModelFactories;
import app.support.Casts;
import app.support.Checks;
import app.support.ComponentManagerHolder;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * The Hilt base of ImageFragment: a BaseFragment that wraps its context and injects itself once
 * through ImageFragmentInjector on the first attach.
 */
public abstract class HiltViewBase extends BaseFragment implements ComponentManagerHolder {

	private ContextWrapper contextWrapper;
	/**
	 * Set once with the wrapper; true when the get-context fix is disabled, which keeps getContext
	 * returning the wrapper while detached.
	 */
	private boolean hasContext;
	private final Object componentLock = new Object();
	private volatile FragmentComponentManager componentManager;
	private boolean injected = false;

	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContext();
		injectOnce();
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching again to another activity than the one inside the existing wrapper is refused;
		// the first attach has no wrapper and passes.
		Checks.checkState(
				contextWrapper == null
						|| FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained."
		);
		initContext();
		injectOnce();
	}

	private void initContext() {
		// The first call with a host context fixes both the wrapper and hasContext; later calls
		// change nothing.
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			hasContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final FragmentComponentManager componentManager() {
		if (componentManager == null) {
			// The volatile field plus the lock ensure a single manager even under concurrent first
			// calls.
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = new FragmentComponentManager(this);
				}
			}
		}
		return componentManager;
	}

	protected void injectOnce() {
		if (!injected) {
			// Flag first, then inject, so the second onAttach overload does not inject twice.
			injected = true;
			((ImageFragmentInjector) generatedComponent()).injectImageFragment((ImageFragment) Casts.cast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public Context getContext() {
		if (super.getContext() == null && !hasContext) {
			return null;
		}
		initContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// The default factory is wrapped together with this fragment, so view models are created
		// through the Hilt factory.
		return HiltViewModelFactories.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		// The clone carries a Hilt wrapper of the inflater's own context, so views inflated here
		// see this fragment's component.
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
