/*
 * Base fragment that connects itself to Hilt: on attach it wraps the host context in a
 * fragment-scoped wrapper, lazily builds a single FragmentComponentManager, then asks that
 * component to inject members into this fragment once. Both onAttach overloads run initContext
 * before injectIfNeeded. getContext and the layout inflater hand out the wrapped context, and the
 * view-model factory is routed through HiltViewModelFactories.
 */
package app.debug.geofence;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import app.hilt.viewmodel.HiltViewModelFactories;
import app.support.Casts;
import app.support.Checks;
import app.support.ComponentManagerHolder;
import app.ui.BaseFragment;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.ComposeViewFragment;

public abstract class InjectableFragment extends BaseFragment implements ComponentManagerHolder {

	/**
	 * Built once from the host context and kept afterwards; the Activity overload of onAttach
	 * checks re-attachment against it.
	 */
	private ContextWrapper contextWrapper;
	/**
	 * When true, getContext keeps returning the wrapper even after super.getContext() becomes
	 * null.
	 */
	private boolean earlyEntryPoint;

	/**
	 * Volatile so the unlocked first read in componentManager sees a fully built manager published
	 * by another thread.
	 */
	private volatile FragmentComponentManager componentManagerHolder;
	private final Object componentLock = new Object();
	/**
	 * Lets injectIfNeeded inject at most once, even though both onAttach overloads call it.
	 */
	private boolean injected = false;

	@Override
	@CallSuper
	public void onAttach(Context context) {
		super.onAttach(context);
		initContext();
		injectIfNeeded();
	}

	@Override
	@CallSuper
	@MainThread
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Re-attaching is allowed only to the activity the existing wrapper was built for.
		Checks.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initContext();
		injectIfNeeded();
	}

	private void initContext() {
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			earlyEntryPoint = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	/**
	 * Double-checked locking: the lock is taken only while the manager is null, and the inner
	 * check stops two threads from both creating one.
	 */
	@Override
	public final FragmentComponentManager componentManager() {
		if (componentManagerHolder == null) {
			synchronized (componentLock) {
				if (componentManagerHolder == null) {
					componentManagerHolder = createComponentManager();
				}
			}
		}
		return componentManagerHolder;
	}

	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	protected void injectIfNeeded() {
		if (!injected) {
			// The flag is set first, so a failed or re-entrant injection is never repeated. The
			// casts throw ClassCastException unless the component is a DetailsInjectable and this
			// object a ComposeViewFragment.
			injected = true;
			((DetailsInjectable) generatedComponent()).inject((ComposeViewFragment) Casts.cast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public Context getContext() {
		// Detached fragments report no context unless the flag allows it
		if (super.getContext() == null && !earlyEntryPoint) {
			return null;
		}
		// Builds the wrapper lazily if a host context exists before onAttach has reached
		// initContext.
		initContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return HiltViewModelFactories.createFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// The clone's context wraps the inflater itself, so views inflated here resolve against
		// this fragment's component.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
