package app.notifications;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

import dagger.hilt.internal.Preconditions;

/**
 * Base fragment that wraps its context for the component manager and injects itself when attached.
 */
public abstract class HiltActivity extends BaseFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /** A reference to the context wrapper used to inject the Fragment. */
  private ContextWrapper contextWrapper;

  /** Whether the wrapper may be returned while the host context is null. */
  private boolean contextReady;

  /** A component manager that supplies the component used to inject this Fragment. */
  private volatile FragmentComponentManager componentManager;

  /** The lock for managing component manager access concurrently. */
  private final Object lock = new Object();

  /** Tracks whether this Fragment has been injected. */
  private boolean injected = false;

  /**
   * Both onAttach overloads run ensureContext() and inject(). The injected flag makes the second
   * call a no-op.
   */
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
    // Passes on the first attach because no wrapper exists yet. Later attaches are compared
    // against the given activity.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Gets the component manager for this Fragment, creating it on first use.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking on the volatile field.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          // Runs at most once, because both the outer and the inner null check see the volatile
          // field.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager for this Fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects this Fragment once.
   */
  protected void inject() {
    // The cast requires this object to be a NotificationsFragment. Any other subclass fails
    // with ClassCastException.
    if (!injected) {
      injected = true;
      ((ActivityInjector) generatedComponent())
          .inject((NotificationsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // A wrapper is only created here once a host context exists, because contextReady starts out
    // false.
    if (super.getContext() == null && !contextReady) {
      return null;
    }

    ensureContext();

    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superInflater = super.onGetLayoutInflater(savedInstanceState);
    return superInflater.cloneInContext(FragmentComponentManager
        .createContextWrapper(superInflater, /* fragment= */ this));
  }
}
