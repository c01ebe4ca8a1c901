/*
 * Fragment base that wraps the picker fragment's context for dependency injection and injects a
 * LocationPickerFragment2 once on attach. It handles the context the same way as
 * InjectableFragmentBase, but it gets the component by casting itself to
 * GeneratedComponentManagerHolder instead of holding its own component manager.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class PickLocationFragmentBase extends LocationPickerFragment {

  private ContextWrapper contextWrapper;

  private boolean baseContextAvailable;

  private boolean injected = false;

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    this.ensureContextWrapper();
    this.inject();
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper context = this.contextWrapper;
    // Re-attaching to an activity other than the wrapper's fails this check.
    Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity, 
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    this.ensureContextWrapper();
    this.inject();
  }

  private void ensureContextWrapper() {
    if(this.contextWrapper == null) {
      this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.baseContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void inject() {
    // Overrides the inherited inject(); the flag allows only one injection per instance, even
    // though both attach callbacks call this method.
    if(!this.injected) {
      this.injected = true;
      ((LocationPickerFragmentInjector)((GeneratedComponentManagerHolder)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectLocationPicker((LocationPickerFragment2)UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null while there is no base context, unless the base-context flag was set when the
    // wrapper was made.
    if(super.getContext() == null && !this.baseContextAvailable) {
      return null;
    }
    this.ensureContextWrapper();
    return this.contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper on each call ties inflated views to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater,
        this));
  }

}
