/*
 * Fragment base that lets Hilt manage its dependencies. It owns a lazily created component
 * manager, injects itself through that manager's component on attach, and supplies a wrapped
 * context, a cloned layout inflater and a Hilt view-model factory. Attach builds the context
 * wrapper and then calls injectOnce. injectOnce asks generatedComponent, and so componentManager,
 * for the component and injects this fragment as a TopicDaySelectionFragment. Subclasses can
 * override createComponentManager and injectOnce; the manager, once created, serves every later
 * generatedComponent call.
 */
package app.routing3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

public abstract class InjectableFragment extends BaseFragment
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    /**
     * Volatile so that the unlocked null check in componentManager sees a fully published manager
     * created on another thread.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerHolder;
    private final Object lock = new Object();
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(final Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Re-attaching is accepted only when the existing wrapper's activity is this same
        // activity; otherwise checkState throws.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null ||
                        dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be "
                        + "retained.");
        initContext();
        injectOnce();
    }

    private void initContext() {
        if (contextWrapper == null) {
            // Created only once; later attaches reuse the wrapper, so getContext keeps returning
            // the same object.
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the first check skips the lock once a manager exists, and the
        // second check, under the lock, stops two threads from each creating a manager.
        if (componentManagerHolder == null) {
            synchronized (lock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = createComponentManager();
                }
            }
        }
        return componentManagerHolder;
    }

    /**
     * Creates the component manager.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    /**
     * Injects the dependencies of this fragment, only on the first call.
     */
    protected void injectOnce() {
        if (!injected) {
            // Set before injection, so a second onAttach through either overload skips injecting.
            // The casts require the component to implement ComponentInjector and this instance to
            // be a TopicDaySelectionFragment.
            injected = true;
            ((ComponentInjector) generatedComponent()).inject((TopicDaySelectionFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null when the fragment has no base context and the flag read in initContext is
        // false; otherwise the wrapper is created on demand and returned.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The Hilt factory is given the superclass's default factory to fall back on.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get the context returned by FragmentComponentManager.createContextWrapper, not the inflater's
        // original one.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
