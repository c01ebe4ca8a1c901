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

import app.debug.geofence.GeofenceDetailsInjectable;

/**
 * Base for the geofence details page; injects it once through GeofenceDetailsInjectable.
 */
public abstract class InjectableGeofenceDetailsFragment extends ComposeViewFragment {
    private ContextWrapper baseContext;
    private boolean contextCreated;
    private boolean injected32 = false;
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
      // A second attach must come from the same activity, or this check fails.
      d8.d.c((this.baseContext == null) || (f.d(this.baseContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
       this.initContext();
       this.injectIfNeeded();
    }

    private void initContext() {
      // Only the first call sets baseContext; a later attach reuses it.
      if (this.baseContext == null) {
        this.baseContext = f.b(super.getContext(), this);
        this.contextCreated = w7.a_2.a(super.getContext());
      }
    }

    @Override
    protected void injectIfNeeded() {
      // Guards against the second onAttach overload injecting again.
      if (!injected32) {
        injected32 = true;
        ((GeofenceDetailsInjectable)((c) d8.f.a(this)).generatedComponent()).inject((DebugGeofenceDetailsFragment) d8.f.a(this));
      }
    }

    @Override
    public Context getContext() {
      // Returns null only when there is no host context and contextCreated is false.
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
