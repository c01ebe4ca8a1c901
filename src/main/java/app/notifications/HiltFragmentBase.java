package app.notifications;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.internal.Preconditions;

/**
 * Base for the entity list fragment: wraps its context and injects itself through the list injector.
 */
abstract class HiltFragmentBase extends ItemListFragment {
  /** A reference to the context wrapper used to inject the Fragment. */
  private ContextWrapper contextWrapper22;

  /** Whether the wrapper may be returned while the host context is null. */
  private boolean contextReady2;

  /** Tracks whether this Fragment has been injected. */
  private boolean injected64 = false;

  @SuppressWarnings("UnnecessaryParentheses")
  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on the first attach because contextWrapper22 is still null. Later attaches are
    // compared against the given activity.
    Preconditions.checkState(
        contextWrapper22 == null || FragmentComponentManager.findActivity(contextWrapper22) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    if (contextWrapper22 == null) {
      contextWrapper22 =
          FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      // contextReady2 is set only together with the wrapper, so it stays false until a host
      // context has been seen.
      contextReady2 = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Injects this Fragment once.
   */
  @Override
  protected void inject() {
    // Overrides inject() without calling super, so only injectList runs for this class. The flag
    // is set first, so a failing call is not retried.
    if (!injected64) {
      injected64 = true;
      ((ListFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectList((EntityListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null while detached unless contextReady2 was set when the wrapper was built.
    if (super.getContext() == null && !contextReady2) {
      return null;
    }

    ensureContext();

    return contextWrapper22;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
    return superInflater.cloneInContext(FragmentComponentManager
        .createContextWrapper(superInflater, /* fragment= */ this));
  }
}
