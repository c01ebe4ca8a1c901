/*
 * Adds Dagger Hilt member injection and a Hilt-aware context to a RecyclerListFragment base. On
 * attach, the fragment wraps its host context once. It then asks a lazily created
 * FragmentComponentManager for the component and injects itself as a PickItemListFragment through
 * FragmentInjector. getContext and onGetLayoutInflater hand out the wrapped context, and the
 * ViewModel factory is replaced by Hilt's fragment factory. The wrapper, the flags and the manager
 * are instance state shared by these methods, and injection needs the fragment to be attached
 * first.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.listing2.RecyclerListFragment;

public abstract class ComponentFragmentBase<T> extends RecyclerListFragment<T> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Created at most once, on the first attach or the first non-null getContext path, and reused
   * afterwards.
   */
  private ContextWrapper baseContext;
  /**
   * Read from Hilt's FragmentGetContextFix when the wrapper is made; when true, getContext keeps
   * returning the wrapper even after the fragment's own context has gone null.
   */
  private boolean contextWrapped;
  /**
   * Volatile so that the unlocked read in componentManager sees a fully built manager on any
   * thread.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
  private final Object componentManagerLock = new Object();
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
    // A wrapper left from an earlier attach must resolve to the same activity; otherwise
    // checkState throws IllegalStateException with this message.
    dagger.hilt.internal.Preconditions.checkState(baseContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(baseContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextWrapper();
    injectIfNeeded();
  }

  private void ensureContextWrapper() {
    if (baseContext == null) {
      baseContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextWrapped = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    if (componentManagerInstance == null) {
      // Double-checked locking: the lock is taken only while the manager is still null, and the
      // second check stops two threads from each creating one.
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the component manager. This method can be overridden to change the behavior of the
   * component manager.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  protected void injectIfNeeded() {
    // Both onAttach overloads call this, and a fragment can be attached again, so the flag limits
    // injection to once per instance. It is set before the call, so a failed injection is not
    // retried. The casts require the component to implement FragmentInjector and this object to be
    // a PickItemListFragment, or a ClassCastException follows.
    if (!injected) {
      injected = true;
      ((FragmentInjector) generatedComponent()).injectFragment((PickItemListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With no host context, null is returned unless the flag was set when the wrapper was created;
    // otherwise the wrapper is built if needed and returned in place of the raw context.
    if (super.getContext() == null && !contextWrapped) {
      return null;
    } else {
      ensureContextWrapper();
      return baseContext;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory receives the superclass factory as its delegate.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the returned clone get a context wrapped for this fragment rather
    // than the plain inflater context.
    return result.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(result, this));
  }
}
