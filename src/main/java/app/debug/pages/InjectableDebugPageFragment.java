/*
 * Adds Hilt injection to a ComposeViewFragment subclass. Both onAttach overloads call the
 * superclass first, then build the context wrapper once, then inject once. The Activity overload
 * also rejects a re-attach to a different activity. getContext and onGetLayoutInflater hand out
 * FragmentComponentManager wrappers in place of the plain host context, so anything using this
 * fragment's context or inflater sees the wrapped one.
 */
package app.debug.pages;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.ComposeViewFragment;

/**
 * Wraps its context and injects itself once on attach through PageFragmentInjector, cast from the
 * component of UnsafeCasts.unsafeCast(this).
 */
public abstract class InjectableDebugPageFragment extends ComposeViewFragment {
  /**
   * Built lazily by initContext and then kept for the fragment's lifetime; getContext returns this
   * wrapper instead of the base context.
   */
  private ContextWrapper contextWrapper;
  /**
   * Read from FragmentGetContextFix at the same moment the wrapper is built; when true, getContext
   * keeps returning the wrapper even after the base context is gone.
   */
  private boolean usesHiltContext;
  // Set on the first attach only, so a re-attached fragment is not injected again.
  private boolean injected = false;

  @CallSuper
  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);

    initContext();

    injectIfNeeded();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);

    // A first attach passes because the wrapper is still null. A later attach passes only if the
    // wrapper's activity is this same activity; any other activity fails the check with the
    // message below.
    Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    initContext();

    injectIfNeeded();
  }

  /**
   * Both fields are set only inside this null check, so later attaches and getContext calls reuse
   * the first wrapper and the first flag value.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      usesHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      // The fragment object must implement GeneratedComponentManagerHolder at runtime, and its
      // component must implement PageFragmentInjector, or one of these casts throws
      // ClassCastException.
      PageFragmentInjector injectorEntryPoint = (PageFragmentInjector) ((GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent();
      injectorEntryPoint.injectPage(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // A null base context, as after detach, yields null unless the flag is set; otherwise the
    // wrapper is built if needed and returned.
    if (super.getContext() == null && !usesHiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

    // The wrapper is built around the inflater rather than the host context, and the inflater is
    // cloned into it, so views this fragment inflates resolve through that wrapper.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
