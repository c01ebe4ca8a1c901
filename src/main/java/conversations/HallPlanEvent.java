/*
 * Sets up a recycler-list fragment for Hilt. On the first attach it wraps the context, then
 * injects the fragment's members once. The component manager is built lazily under a lock and
 * holds the generated component. getContext, the layout inflater and the default view-model
 * factory then work through Hilt's wrappers.
 */
package conversations;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import app.listing2.RecyclerListFragment;

/**
 * Hilt base of ConversationListFragment: wraps the fragment's context, builds its component manager
 * and injects the fragment once, through ConversationListFragmentInjector, on either attach path.
 */
public abstract class HallPlanEvent<T> extends RecyclerListFragment<T> implements
    GeneratedComponentManagerHolder { 

  /**
   * Made on the first attach or the first getContext call, then reused, so every caller sees the
   * same wrapper.
   */
  private ContextWrapper contextWrapper;

  /**
   * True when FragmentGetContextFix is disabled for the context; getContext then keeps returning
   * the wrapper after super.getContext() turns null.
   */
  private boolean baseContextAvailable;

  /**
   * Volatile so that a thread passing the unlocked check in componentManager sees a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManagerCache;

  private final Object componentLock = new Object();

  /**
   * Both onAttach overloads call inject, and one attach may run both, so this flag keeps injection
   * to a single pass.
   */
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
    // A fragment attached again to a different activity would keep a wrapper bound to the first
    // one, so that case fails here.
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

  /**
   * Returns the {@link FragmentComponentManager} and creates one if
   * necessary.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    if(this.componentManagerCache == null) {
      Object lock = this.componentLock;
      synchronized(lock) {
        // Checked again under the lock so that two racing threads build only one manager.
        if(this.componentManagerCache == null) {
          this.componentManagerCache = this.createComponentManager();
        }
      }
    }
    return this.componentManagerCache;
  }

  /**
   * Creates the {@link FragmentComponentManager}.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if(!this.injected) {
      // Set before the call, so a nested call to inject during injection returns at once.
      this.injected = true;
      ((ConversationListFragmentInjector)this.generatedComponent()).injectConversationListFragment((ConversationListFragment)UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Returns the generated component.
   */
  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // After detach super.getContext() is null, so null comes back unless the fix is disabled.
    if(super.getContext() == null && !this.baseContextAvailable) {
      return null;
    }
    this.ensureContextWrapper();
    return this.contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone's context is the component wrapper, so inflated views receive Hilt's context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater,
        this));
  }

}
