/*
 * Hilt plumbing beneath the hall plan map fragment. On attach it wraps the fragment's context in a
 * Hilt ContextWrapper and runs the one-time component hook, then hands that wrapper out through
 * getContext and the layout inflater. Both onAttach overloads call initContext and then
 * injectFragment, and the injected flag keeps the hook from running twice.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.internal.Preconditions;

import app.solrarix.GMHallPlanFragment;
import app.solrarix.MapReadyListener;

abstract class HallPlanFragmentBase extends GMHallPlanFragment {
  private boolean injected = false;

  private boolean isFragmentWrapperNeeded;

  private ContextWrapper contextWrapper;

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectFragment();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws if a later attach brings a different activity than the one the existing wrapper was
    // built on.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once, together with the wrapper. When it is false and super.getContext is null,
      // getContext returns null instead of the kept wrapper.
      isFragmentWrapperNeeded = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((MapReadyListener) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).onMapReady((HallPlanMapFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !isFragmentWrapperNeeded) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context wrapper built on the inflater, so they resolve through this
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
