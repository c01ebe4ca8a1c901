/*
 * Gives EditInterestsFragment its Dagger Hilt setup on top of BaseChipCategoryFragment. When the
 * fragment attaches, it builds a Hilt context wrapper around the host context once. It then has
 * EditInterestsInjector inject the concrete EditInterestsFragment once. The wrapper is shared
 * state: getContext hands it out in place of the plain context, and onGetLayoutInflater clones the
 * inflater into another wrapper so inflation goes through Hilt too. Each onAttach builds the
 * wrapper before injecting.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import onboarding.EditInterestsInjector;

public abstract class EditInterestsFragmentBase extends BaseChipCategoryFragment {
  /**
   * Built lazily by ensureContextWrapper and never reset; once non-null it also marks that an
   * attach has already happened.
   */
  private ContextWrapper contextWrapper;

  /**
   * True when Hilt's fragment getContext fix is disabled for the host context; only getContext
   * reads it.
   */
  private boolean contextFlag;

  /**
   * Guards inject so that repeated attaches, or both onAttach overloads running, inject only the
   * first time.
   */
  private boolean injected = false;

  // injects the dependencies only once
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((EditInterestsInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEditInterestsFragment((EditInterestsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = contextWrapper;
    // Fails with the message below when a wrapper already exists but belongs to another activity,
    // meaning the same instance was attached to a new host.
    dagger.hilt.internal.Preconditions.checkState(wrapperContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapperContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      // The flag is read from the same base context when the wrapper is made and is not refreshed
      // later.
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFlag = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // For a detached fragment with the fix enabled (flag false) this returns null like a plain
    // fragment; with the fix disabled, the existing wrapper is still returned.
    if (super.getContext() == null && !contextFlag) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the returned inflater get a wrapper tied to this fragment instead of
    // the bare inflater context.
    return baseLayoutInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }
}
