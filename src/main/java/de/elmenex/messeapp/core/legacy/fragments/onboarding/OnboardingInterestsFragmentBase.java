package de.elmenex.messeapp.core.legacy.fragments.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import onboarding.OnboardingInterestsInjector;

/**
 * Abstract base that builds its context wrapper and injects its dependencies only once, on the
 * first attach.
 */
public abstract class OnboardingInterestsFragmentBase extends BaseChipCategoryFragment {
  private ContextWrapper contextWrapper;

  private boolean contextFlag;

  private boolean injected = false;

  // injects the dependencies only once
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((OnboardingInterestsInjector) ((d8.c) d8.f.a(this)).generatedComponent()).injectOnboardingInterestsFragment((OnboardingInterestsFragment) d8.f.a(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper is set up before inject(). After the first attach, both calls do nothing.
    ensureContextWrapper();
    inject();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = contextWrapper;
    // This is read before ensureContextWrapper, so a wrapper kept from an earlier attach is
    // checked against the new activity.
    d8.d.c(wrapperContext == null || a8.f.d(wrapperContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = a8.f.b(super.getContext(), this);
      contextFlag = w7.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only when there is no host context and the flag saved along with the wrapper is
    // false.
    if (super.getContext() == null && !contextFlag) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflater.cloneInContext(a8.f.c(baseLayoutInflater, this));
  }
}
