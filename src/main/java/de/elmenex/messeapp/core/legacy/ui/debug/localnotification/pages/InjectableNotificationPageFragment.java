/*
 * Lets a ComposeViewFragment receive injected dependencies. Both onAttach overloads attach in the
 * superclass, wrap the host context once with FragmentComponentManager, and call injectIfNeeded.
 * That method reads the component as DebugDialogInjectable and injects this fragment as a
 * DebugFilterLogFragment. getContext and the layout inflater return the wrapped context instead of
 * the raw one.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import app.debug.geofence.DebugDialogInjectable;

public abstract class InjectableNotificationPageFragment extends ComposeViewFragment {
    private ContextWrapper baseContext;
    private boolean contextCreated;
    /**
     * The flag is set ahead of injection, so a second onAttach overload, or a later attach, does
     * not inject again.
     */
    private boolean injected33 = false;
    @Override
    @CallSuper
    public void onAttach(Context context) {
      super.onAttach(context);
      this.initContext();
      this.injectIfNeeded();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
       super.onAttach(activity);
      // A first attach passes because there is no wrapper yet, and so does a reattach to the same
      // activity. Another activity fails, because the wrapper is kept.
      dagger.hilt.internal.Preconditions.checkState((this.baseContext == null) || (FragmentComponentManager.findActivity(this.baseContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
       this.initContext();
       this.injectIfNeeded();
    }

    private void initContext() {
      if (this.baseContext == null) {
        this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        // This value is stored alongside the wrapper; true keeps getContext returning the wrapper
        // after detach.
        this.contextCreated = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
    }

    @Override
    protected void injectIfNeeded() {
      if (!injected33) {
        injected33 = true;
        ((DebugDialogInjectable)((GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((DebugFilterLogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
    }

    @Override
    public Context getContext() {
      // Null is returned only when detached with contextCreated false; otherwise the wrapper is
      // returned, built first if absent.
      if (super.getContext() == null && !this.contextCreated) {
        return null;
      }
      this.initContext();
      return this.baseContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflation uses the context returned by FragmentComponentManager.createContextWrapper, not the base inflater's.
      return baseInflater.cloneInContext( FragmentComponentManager.createContextWrapper(baseInflater, this));
    }
}
