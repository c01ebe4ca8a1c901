/*
 * Adds dependency injection to a BaseFragment through a Hilt FragmentComponentManager. Either
 * onAttach overload wraps the host context once and then injects the fragment into CoreModule as a
 * DebugMenuViewPagerFragment. The injected flag stops repeat attaches from injecting twice. The
 * component manager is created lazily under a lock and supplies generatedComponent. getContext,
 * the layout inflater and the default ViewModel factory all go through the wrapped context or the
 * component.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

public abstract class InjectableDebugMenuFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper baseContext;
    private boolean contextCreated;
    /**
     * This field is volatile so that the double-checked creation in componentManager publishes a
     * fully built manager to other threads.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeContext();
        this.inject();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A first attach passes because baseContext is still null, and a reattach to the same
        // activity also passes. A different activity fails, because the first wrapper is kept.
        dagger.hilt.internal.Preconditions.checkState(this.baseContext == null || FragmentComponentManager.findActivity(this.baseContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeContext();
        this.inject();
    }

    private void initializeContext() {
        // The context is wrapped only once; later attaches reuse the first wrapper, which is why
        // onAttach(Activity) checks that the activity matches.
        if (this.baseContext == null) {
            this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // When this is true, getContext keeps returning the wrapper even after the fragment
            // has lost its host context.
            this.contextCreated = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());

        }

    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The outer null check skips the lock once the manager exists. The inner check stops two
        // threads that both saw null from building two managers.
        if (this.componentManagerInstance == null) {
            synchronized(this.componentManagerLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = this.createComponentManager();
                }
            }
        }

        return this.componentManagerInstance;
    }

    /**
     * Protected so a subclass can supply its own manager; thanks to the double check,
     * componentManager calls it at most once.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // The flag is set before the inject call, so a second onAttach in the same attach, or any
        // later one, skips injection.
        if (!this.injected) {
            this.injected = true;
            ((CoreModule)generatedComponent()).inject((DebugMenuViewPagerFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }


    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only while detached with contextCreated false. Otherwise it returns the
        // wrapper, building it first if onAttach has not run yet.
        if (super.getContext() != null || this.contextCreated) {
            this.initializeContext();
            return this.baseContext;
        }
        return null;
    }


    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory, so ViewModels requested by this fragment are created
        // through the library's fragment factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views are inflated with the context returned by FragmentComponentManager.createContextWrapper, not the base inflater's.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }
}
