/*
 * Gives a PickItemListFragment subclass its own once-only injection and Hilt context wrapper,
 * ending in injection of a PickItemFragment through ItemPickerFragmentInjector. On attach it
 * builds the wrapper once, checks that a reattach uses the same activity, and injects. getContext
 * and onGetLayoutInflater return contexts wrapped for this fragment. Its fields are kept apart
 * from any inherited ones with the same role.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

abstract class ItemPickerFragmentBase extends PickItemListFragment {
  private ContextWrapper baseContext2;
  private boolean contextWrapped2;
  private boolean injected = false;

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper from an earlier attach must resolve to the same activity, or checkState throws
    // IllegalStateException.
    dagger.hilt.internal.Preconditions.checkState(baseContext2 == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(baseContext2) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextWrapper();
    injectIfNeeded();
  }

  private void ensureContextWrapper() {
    if (baseContext2 == null) {
      baseContext2 = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextWrapped2 = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((ItemPickerFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectItemPickerFragment((PickItemFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Null only when there is no host context and the flag stored at wrapper creation is false;
    // otherwise the cached baseContext2.
    if (super.getContext() == null && !contextWrapped2) {
      return null;
    } else {
      ensureContextWrapper();
      return baseContext2;
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    return result.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(result, this));
  }
}
