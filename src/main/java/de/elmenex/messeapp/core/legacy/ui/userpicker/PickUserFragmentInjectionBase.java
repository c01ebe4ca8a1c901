/*
 * Adds dependency injection and a component-aware context to a generic RecyclerListFragment used
 * for picking users. On the first attach it wraps the context, then injects once through
 * PickUserFragmentComponent, obtained from a FragmentComponentManager built lazily under a lock.
 * getContext, the inflater and the default ViewModel factory expose wrapped versions so code
 * inside the fragment reaches the component. Once set, the wrapper, the manager and the injected
 * flag are never cleared.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.listing2.RecyclerListFragment;

public abstract class PickUserFragmentInjectionBase<T> extends RecyclerListFragment<T>
        implements GeneratedComponentManagerHolder {

    private ContextWrapper contextWrapper;
    private boolean hasParentContext;

    /**
     * Volatile so the lock-free first check in componentManager sees a completely constructed
     * manager.
     */
    private volatile FragmentComponentManager componentManagerCache;

    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * One attach may run both overloads; the lazy wrapper and the injected flag turn the second
     * run into a no-op.
     */
    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper oldContext = contextWrapper;
        // Fails if an earlier wrapper belongs to a different activity, so the first host's wrapper
        // and component are never reused with another.
        Preconditions.checkState(oldContext == null || FragmentComponentManager.findActivity(oldContext)
                        == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    private void ensureContextWrapper() {
        // Only the first call creates the wrapper, so it wraps the context present at first
        // attach.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(
                    super.getContext(), this);
            // If true, getContext keeps handing back the wrapper after the parent context
            // disappears.
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @NonNull
    @Override
    public final FragmentComponentManager componentManager() {
        // Locks only while no manager exists; the re-check inside stops two threads from each
        // building one.
        if (componentManagerCache == null) {
            synchronized (componentLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (injected) {
            return;
        }
        // Set before the inject call, so repeated attaches skip injection, and a throwing
        // injection is not retried.
        injected = true;
        ((PickUserFragmentComponent) generatedComponent())
                .injectUserPickerFragment((UserPickerFragment) UnsafeCasts.unsafeCast(this));
    }

    @NonNull
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @Nullable
    public Context getContext() {
        // Detached fragments get null unless the parent-context flag is set, which returns the
        // wrapper from the first attach.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super
                .getDefaultViewModelProviderFactory());
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflating through this clone gives views a context that reaches the fragment's
        // component.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
