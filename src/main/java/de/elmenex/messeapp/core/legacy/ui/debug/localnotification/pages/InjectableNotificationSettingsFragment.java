/*
 * Adds dependency injection to a ComposeViewFragment. Each onAttach overload calls the superclass,
 * wraps the host context once with FragmentComponentManager, then calls injectIfNeeded. That
 * method reads the component as DebugViewModelInjectable and injects this fragment as a
 * DebugTemplateListFragment. getContext and onGetLayoutInflater hand out the wrapped context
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

import app.debug.geofence.DebugViewModelInjectable;

public abstract class InjectableNotificationSettingsFragment extends ComposeViewFragment {
    private ContextWrapper baseContext;
    private boolean contextCreated;
    /**
     * Setting this before the inject call makes repeated onAttach calls, one per overload, inject
     * only once.
     */
    private boolean injected37 = false;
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
      // A first attach passes, and so does a reattach to the same activity. A different activity
      // fails, because initContext keeps the original wrapper.
      dagger.hilt.internal.Preconditions.checkState((this.baseContext == null) || (FragmentComponentManager.findActivity(this.baseContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
       this.initContext();
       this.injectIfNeeded();
    }

    private void initContext() {
      if (this.baseContext == null) {
        this.baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        // When true, getContext still returns the wrapper after the fragment has lost its host
        // context.
        this.contextCreated = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
    }

    @Override
    protected void injectIfNeeded() {
      if (!injected37) {
        injected37 = true;
        ((DebugViewModelInjectable)((GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((DebugTemplateListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
    }

    @Override
    public Context getContext() {
      // Without a host context and with contextCreated false this returns null; otherwise it
      // returns the wrapper, created if missing.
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
