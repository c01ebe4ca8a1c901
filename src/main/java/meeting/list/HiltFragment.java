package meeting.list;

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

/**
 * Base for MeetingListFragment. It wraps the context, lazily creates its component manager, and
 * injects once on the first attach.
 */
public abstract class HiltFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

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
		// Both steps are guarded, so when the other onAttach overload also runs, nothing is
		// wrapped or injected twice.
		initializeContext();
		injectFragment();
	}

	@CallSuper
	@MainThread
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rejects a reattach to a different activity, because the cached wrapper stays bound to
		// the first one.
		dagger.hilt.internal.Preconditions.checkState(
				contextWrapper == null
						|| dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		initializeContext();
		injectFragment();
	}

	private void initializeContext() {
		// Runs once. Later calls keep the first wrapper and flag even if the base context changes.
		if (contextWrapper == null) {
			contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
		// Double-checked locking. The volatile field makes the published manager visible to other
		// threads.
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
			// The flag is set before the call, so an injection that throws is not retried on a
			// later attach.
			injected = true;
			((FragmentInjector) generatedComponent()).injectFragment((MeetingListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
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
		// Before attach, or after detach when the parent-context flag is unset, this reports no
		// context like a plain fragment.
		if (super.getContext() == null && !hasParentContext) {
			return null;
		}
		initializeContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Every default ViewModel request goes through the wrapping factory, which receives the
		// platform default as its delegate.
		return HiltViewModelFactories.createFragmentFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	// Clones the inflater into a context wrapped for this fragment.
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		// Cloned so views inflated for this fragment see the wrapped context rather than the
		// host's.
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
	}
}
