package app.debug.pages;

import a8.f;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import d8.c;
import d8.d;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.ComposeViewFragment;

/**
 * Wraps its context and injects itself once on attach through PageFragmentInjector, cast from the
 * component of d8.f.a(this).
 */
public abstract class InjectableDebugPageFragment extends ComposeViewFragment {
  private ContextWrapper contextWrapper;
  private boolean usesHiltContext;
  // Set on the first attach only, so a re-attached fragment is not injected again.
  private boolean injected = false;

  @CallSuper
  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);

    // Both onAttach overloads run these steps. The guards make the second call a no-op.
    initContext();

    injectIfNeeded();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);

    // Fails when a later attach brings a different activity than the one the wrapper was built
    // from.
    d.c(
        contextWrapper == null
            || f.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    initContext();

    injectIfNeeded();
  }

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = f.b(super.getContext(), this);
      usesHiltContext = w7.a_2.a(super.getContext());
    }
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so a failure is not retried on the next attach.
      injected = true;
      PageFragmentInjector injectorEntryPoint = (PageFragmentInjector) ((c) d8.f.a(this)).generatedComponent();
      injectorEntryPoint.injectPage(d8.f.a(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attach unless usesHiltContext was recorded.
    if (super.getContext() == null && !usesHiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

    return inflater.cloneInContext(f.c(inflater, this));
  }
}
