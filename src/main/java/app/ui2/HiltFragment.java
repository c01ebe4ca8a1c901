package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import evlalor.AbstractSectionsFragment;

public abstract class HiltFragment extends AbstractSectionsFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
	private ContextWrapper componentContextWrapper;
	private boolean externalContext;
	private boolean injected = false;
	private dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

	@Override
	public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
		if (componentManager == null) componentManager = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
		return componentManager;
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If you override this method you must call through to the super method.
	 */
	@CallSuper
	@Override
	public void onAttach(Context context) {
		// super.onAttach runs first so that super.getContext() is available when the wrapper is
		// built.
		super.onAttach(context);
		attachContextOnce();
		injectOnce();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If you override this method you must call through to the super method.
	 */
	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A repeated attach must come from the same activity that the existing wrapper resolves to
		// through FragmentComponentManager.findActivity.
		dagger.hilt.internal.Preconditions.checkState(
				componentContextWrapper == null
						|| dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		attachContextOnce();
		injectOnce();
	}

	private void attachContextOnce() {
		// The wrapper and externalContext are computed once. Later attaches reuse them.
		if (this.componentContextWrapper == null) {
			componentContextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			externalContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	protected void injectOnce() {
		// Both onAttach overloads call this method, and the flag keeps injection to a single run.
		if (!injected) {
			injected = true;
			ComponentInjector injector = (ComponentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
			// This throws ClassCastException unless UnsafeCasts.unsafeCast(this) resolves to a StartPageFragment.
			StartPageFragment fragment = (StartPageFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
			injector.inject(fragment);
		}
	}

	@Override
	public Context getContext() {
		// Returns null while detached, unless the context was flagged as external.
		if (super.getContext() == null && !externalContext) {
			return null;
		}
		attachContextOnce();
		return this.componentContextWrapper;
	}

	/** {@inheritDoc} */
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// The inflater is cloned with the context from FragmentComponentManager.createContextWrapper instead of being returned as is.
		return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}

}
