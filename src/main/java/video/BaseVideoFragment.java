package video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.support.Casts;
import app.support.Checks;
import app.support.ComponentManagerHolder;
import app.ui.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.hilt.viewmodel.HiltViewModelFactories;

/**
 * Hilt's base for VideoFragment: wraps the fragment's context once and injects the VideoFragment
 * dependencies from the generated component on first attach.
 */
public abstract class BaseVideoFragment extends BaseFragment implements ComponentManagerHolder {

	@Nullable
	private ContextWrapper baseContext;

	private boolean contextReady;

	private volatile FragmentComponentManager cachedComponentManager;
	private final Object componentLock = new Object();

	// Injected once, however often onAttach runs.
	private boolean injected = false;


	@CallSuper
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		ensureContext();
		injectOnce();
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Reattaching to a different activity is rejected, because baseContext is created only
		// once and would still wrap the old activity.
		Checks.checkState(
			baseContext == null
				|| FragmentComponentManager.findActivity(baseContext) == activity,
			"onAttach called multiple times with different Context! Hilt Fragments"
				+ " should not be retained.");
		ensureContext();
		injectOnce();
	}

	/**
	 * Double-checked locking on a volatile field ensures createComponentManager runs at most once,
	 * even across threads.
	 */
	@Override
	public final FragmentComponentManager componentManager() {
		if (cachedComponentManager == null) {
			synchronized (componentLock) {
				if (cachedComponentManager == null) {
					cachedComponentManager = createComponentManager();
				}
			}
		}
		return cachedComponentManager;
	}

	private void ensureContext() {
		if (baseContext == null) {
			// contextReady decides whether getContext may still return the wrapper once
			// super.getContext() is null.
			baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	/**
	 * Creates the component manager; subclasses may override it to create another one.
	 */
	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	/**
	 * Both onAttach overloads call this method. The flag is set before injecting, so only the
	 * first call injects. The concrete instance must be a VideoFragment.
	 */
	protected void injectOnce() {
		if (!injected) {
			injected = true;
			((VideoFragmentInjector) generatedComponent())
				.injectVideoFragment((VideoFragment) Casts.cast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Nullable
	@Override
	public Context getContext() {
		// Before attach, or after detach when contextReady is false, this returns null instead of
		// a wrapper.
		if (super.getContext() == null && !contextReady) {
			return null;
		}
		ensureContext();
		return baseContext;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// ViewModels are created through the Hilt factory, which is given the default factory as
		// its fallback.
		return HiltViewModelFactories.createFragmentFactory(
			this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// The inflater is cloned so that views inflated by this fragment see the wrapped context.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
