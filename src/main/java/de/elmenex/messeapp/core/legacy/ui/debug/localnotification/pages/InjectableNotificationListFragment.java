/*
 * Connects a ComposeViewFragment to dependency injection. Each onAttach overload calls the
 * superclass, wraps the host context once via FragmentComponentManager, then calls injectIfNeeded.
 * That method reads the component as DebugListInjectable and injects this fragment as a
 * DebugGeofenceListFragment. getContext and onGetLayoutInflater give out the wrapped context
 * instead of the raw one.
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

import app.debug.geofence.DebugListInjectable;

public abstract class InjectableNotificationListFragment extends ComposeViewFragment {
    private ContextWrapper baseContext;
    private boolean contextCreated;
    /**
     * This flag is flipped before the inject call, so an attach that runs both overloads injects
     * only once.
     */
    private boolean injected35 = false;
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
      // This passes on a first attach or on a reattach to the same activity. A different activity
      // fails, since initContext never replaces the wrapper.
      dagger.hilt.internal.Preconditions.checkState((this.baseContext == null) || (FragmentComponentManager.findActivity(this.baseContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
       this.initContext();
       this.injectIfNeeded();
    }

    private void initContext() {
      if (this.baseContext == null) {
        this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        // When true, this lets getContext return the wrapper even after the host context is null.
        this.contextCreated = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
    }

    @Override
    protected void injectIfNeeded() {
      if (!injected35) {
        injected35 = true;
        ((DebugListInjectable)((GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((DebugGeofenceListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
    }

    @Override
    public Context getContext() {
      // Returns null only when there is no host context and contextCreated is false; otherwise it
      // returns the wrapper, built on demand.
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
