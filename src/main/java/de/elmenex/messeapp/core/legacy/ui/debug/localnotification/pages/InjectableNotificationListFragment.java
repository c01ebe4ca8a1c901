package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages;

import a8.f;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import d8.c;

import app.debug.geofence.DebugListInjectable;

/**
 * Base for the geofence list page; injects it once through DebugListInjectable.
 */
public abstract class InjectableNotificationListFragment extends ComposeViewFragment {
    private ContextWrapper baseContext;
    private boolean contextCreated;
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
      // A later attach must come from the same activity, or this check fails.
      d8.d.c((this.baseContext == null) || (f.d(this.baseContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
       this.initContext();
       this.injectIfNeeded();
    }

    private void initContext() {
      // Only the first attach builds the wrapper and sets contextCreated.
      if (this.baseContext == null) {
        this.baseContext = f.b(super.getContext(), this);
        this.contextCreated = w7.a_2.a(super.getContext());
      }
    }

    @Override
    protected void injectIfNeeded() {
      // Stops the second onAttach overload from injecting a second time.
      if (!injected35) {
        injected35 = true;
        ((DebugListInjectable)((c) d8.f.a(this)).generatedComponent()).inject((DebugGeofenceListFragment) d8.f.a(this));
      }
    }

    @Override
    public Context getContext() {
      // Null before attach; afterwards depends on contextCreated once the host context is gone.
      if (super.getContext() == null && !this.contextCreated) {
        return null;
      }
      this.initContext();
      return this.baseContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflation uses the context returned by f.c, not the base inflater's.
      return baseInflater.cloneInContext( f.c(baseInflater, this));
    }
}
