/*
 * Adds Hilt attach-time injection to GlobalSearchFragment. On attach it wraps the host context
 * once and asks the component from the GeneratedComponentManagerHolder view of this fragment to
 * inject it. It then serves the wrapped context from getContext and the layout inflater. It
 * creates no component manager of its own and uses whatever the cast object supplies.
 */
package app.fragment2;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

/**
 * Injects through ViewFragmentInjector. The object returned by UnsafeCasts.unsafeCast(this) must be a
 * ViewBoundFragment, or the cast throws.
 */
abstract class HiltRootFragment extends GlobalSearchFragment {
    private ContextWrapper componentContext;
    /**
     * Set from the context-fix flag when the wrapper is first built. True lets getContext proceed
     * past a null host context.
     */
    private boolean contextAvailable;

    public HiltRootFragment() {
    }

    /**
     * Stops a second injection when onAttach runs again or both overloads fire.
     */
    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @CallSuper
    @Override
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameContext;
        // checkState rejects only a repeated attach to an activity other than the one found from
        // the existing wrapper.
        if (componentContext != null && FragmentComponentManager.findActivity(componentContext) != activity) {
            sameContext = false;
        } else {
            sameContext = true;
        }

        Preconditions.checkState(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before the component call, so a nested inject call during injection does
            // nothing.
            injected = true;
            ((ViewFragmentInjector) ((GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectViewFragment((ViewBoundFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public Context getContext() {
        // Returns null only when there is no host context and the fix flag is off; otherwise the
        // wrapper is created if needed and returned.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        } else {
            ensureContext();
            return componentContext;
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
