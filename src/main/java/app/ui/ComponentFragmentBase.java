/*
 * Adds Hilt injection to a BaseFragment and exposes the fragment's component through
 * GeneratedComponentManagerHolder. On attach it builds a context wrapper and injects the instance
 * once through DetailFragmentInjector. The component comes from a FragmentComponentManager that is
 * created lazily on first request. getContext(), onGetLayoutInflater() and the default ViewModel
 * factory all go through Hilt, so dependents resolve against this fragment.
 */
package app.ui;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

/**
 * A class containing the Hilt boilerplate for {@link Fragment}.
 */
public abstract class ComponentFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    private ContextWrapper componentContext;
    /**
     * Volatile so that the unlocked first read in componentManager() sees a fully constructed
     * manager once another thread has stored it.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentManagerLock =  new Object();

    /**
     * Set from FragmentGetContextFix together with the wrapper. When it is false, getContext()
     * returns null while no host context exists.
     */
    private boolean contextSupportsInjection;
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check that the activity it is being attached to is the same as the
        // activity associated with this component context
        ContextWrapper wrapper = componentContext;
        // Fails with the message below when a later attach goes to an activity other than the one
        // the existing wrapper belongs to. A first attach passes because the wrapper is null.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // Only the first call creates the wrapper and reads the flag; later calls keep those
        // values.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextSupportsInjection = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the lock is taken only while the manager is still null, and the
        // second check stops two threads that both saw null from creating two managers.
        if (componentManagerInstance == null) {
            synchronized (componentManagerLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Subclasses can override this to supply another manager. componentManager() calls it at most
     * once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // The flag is set before the injector runs, so the second attach overload, which also
        // calls inject(), does not inject again.
        if (!injected) {
            injected = true;
            DetailFragmentInjector injector = (DetailFragmentInjector) (generatedComponent());
            // The cast to NewsItemStoryFragment is checked at run time, so the concrete instance
            // must be of that type.
            injector.injectDetailFragment((NewsItemStoryFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context and a false flag, this returns null. Otherwise it ensures the
        // wrapper exists and returns it.
        if (super.getContext() == null && !contextSupportsInjection) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the superclass factory to Hilt's fragment factory as the delegate, so ViewModels
        // obtained by default go through Hilt's factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones the inflater around a new wrapper tied to this fragment, so inflated
        // views get a context linked to it.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
