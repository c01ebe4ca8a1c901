/*
 * Adds dependency injection and a component-aware context to UserPickerFragment for its
 * UserPickerFragment2 subclass. On attach it lazily creates its own context wrapper, then injects
 * once through UserPickerFragmentComponent. Unlike the other fragment bases it keeps no component
 * manager; it relies on this instance implementing GeneratedComponentManagerHolder. getContext and
 * onGetLayoutInflater return wrapped contexts.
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

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class PickUserFragmentBaseInjection extends UserPickerFragment {

    private ContextWrapper contextWrapper13;
    private boolean hasParentContext2;

    private boolean injected47 = false;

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
        ContextWrapper oldContext = contextWrapper13;
        // Throws when a wrapper from an earlier attach belongs to another activity, so one
        // instance is never reused across hosts.
        Preconditions.checkState(oldContext == null || FragmentComponentManager.findActivity(oldContext)
                        == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    private void ensureContextWrapper() {
        // Built only once per instance; its base is the context present at the first attach.
        if (contextWrapper13 == null) {
            contextWrapper13 = FragmentComponentManager.createContextWrapper(
                    super.getContext(), this);
            hasParentContext2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void injectFragment() {
        // Flag set before injecting, so a second attach overload does nothing. The cast to
        // UserPickerFragment2 throws ClassCastException for any other subclass.
        if (injected47) {
            return;
        }
        injected47 = true;
       ((UserPickerFragmentComponent) ((GeneratedComponentManagerHolder)
               UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectUserPickerFragment2((UserPickerFragment2) UnsafeCasts.unsafeCast(this));
    }

    @Override
    @Nullable
    public Context getContext() {
        // Null once detached unless the parent-context flag was set, in which case the first
        // wrapper is returned.
        if (super.getContext() == null && !hasParentContext2) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper13;
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater's wrapped context lets inflated views reach this fragment's
        // component.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
