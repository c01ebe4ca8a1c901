/*
 * Wires a ComposeViewFragment into dependency injection. Both onAttach overloads attach in the
 * superclass, wrap the host context once with FragmentComponentManager, and call injectIfNeeded.
 * That method takes the component as DebugPageInjectable and injects this fragment as a
 * DebugGeofenceEventsFragment. getContext and the layout inflater return the wrapped context
 * rather than the raw one.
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

import app.debug.geofence.DebugPageInjectable;

public abstract class InjectableNotificationItemFragment extends ComposeViewFragment {
    private ContextWrapper baseContext;
    private boolean contextCreated;
    /**
     * Because onAttach can run through both overloads, this flag limits injection to the first
     * call.
     */
    private boolean injected34 = false;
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
      // A first attach passes because baseContext is null, and a reattach to the same activity
      // also passes. A different activity fails, because the stored wrapper stays.
      dagger.hilt.internal.Preconditions.checkState((this.baseContext == null) || (FragmentComponentManager.findActivity(this.baseContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
       this.initContext();
       this.injectIfNeeded();
    }

    private void initContext() {
      if (this.baseContext == null) {
        this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        // This value decides whether getContext may still return the wrapper once the fragment is
        // detached.
        this.contextCreated = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
    }

    @Override
    protected void injectIfNeeded() {
      if (!injected34) {
        injected34 = true;
        ((DebugPageInjectable)((GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((DebugGeofenceEventsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
    }

    @Override
    public Context getContext() {
      // Detached with contextCreated false gives null; any other state returns the wrapper,
      // creating it first if needed.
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
