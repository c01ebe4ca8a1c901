/*
 * Hilt base over ViewPagerFragment that takes a layout resource id, owns a lazily created
 * FragmentComponentManager and injects once on attach. Each onAttach overload calls super, creates
 * the wrapped context once and then injects. The component, cast to ActivityComponentEntry,
 * injects this as a MatchListsFragment, so an object of any other type fails the cast. getContext
 * and onGetLayoutInflater hand the wrapped context onward.
 */
package matchrequest;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import pager.ViewPagerFragment;

public abstract class InjectableFragmentBase extends ViewPagerFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  /**
   * Package-private; passes the content layout id straight to ViewPagerFragment.
   */
  InjectableFragmentBase(int contentViewResId) {
    super(contentViewResId);
  }

  /**
   * Built from the host context on first attach and kept; onAttach(Activity) compares its activity
   * with each new one.
   */
  private ContextWrapper contextWrapper;
  /**
   * Set with contextWrapper; true lets getContext return the wrapper when there is no base
   * context.
   */
  private boolean contextAvailable;

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fail if the fragment is attached to another activity than the one its context wraps
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Never cleared, so the two onAttach overloads together inject only once per instance.
   */
  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a reentrant inject call does nothing.
      injected = true;
      ((ActivityComponentEntry) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((MatchListsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * volatile, so the manager assigned under the lock is fully visible to threads that skip the
   * lock.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // The second check under the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null only without a base context and with contextAvailable false; otherwise the wrapper,
    // created if still missing.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries the context from FragmentComponentManager.createContextWrapper; the inflater it was cloned from is not
    // changed.
    return localInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(localInflater, this));
  }

}
