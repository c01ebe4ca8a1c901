/*
 * Hilt base over ViewPagerFragment that wraps the context and injects the instance as a
 * TabbedViewPagerFragment. Each onAttach builds the ContextWrapper if absent and calls injectOnce,
 * which performs the injection only the first time. getContext and onGetLayoutInflater expose
 * contexts wrapping this fragment, so later lookups resolve through that wrapper.
 */
package app.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;
import pager.ViewPagerFragment;

/**
 * The component comes from the object UnsafeCasts.unsafeCast returns, because this class holds no component
 * manager of its own.
 */
public abstract class InjectableFragmentBase extends ViewPagerFragment {
    private ContextWrapper contextWrapper;
    /**
     * Taken from FragmentGetContextFix when the wrapper is built; when false, getContext returns
     * null while detached.
     */
    private boolean contextReady;
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Detects a retained instance being reattached to a new activity; the first attach always
        // passes because the wrapper is still null.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    InjectableFragmentBase() {
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Wrapper and contextReady are fixed at the first call and reused by all later
            // attaches and getContext calls.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void injectOnce() {
        if (!this.injected) {
            // The runtime object must implement GeneratedComponentManagerHolder and be a
            // TabbedViewPagerFragment, and the component must implement
            // InjectableFragmentComponent, or a ClassCastException follows.
            this.injected = true;
            ((InjectableFragmentComponent) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((TabbedViewPagerFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // A null base context with contextReady false yields null; otherwise the wrapper is
        // created if needed and returned.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The cloned inflater carries a context wrapping this fragment, so inflated views see that
        // wrapper.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
