/*
 * Hilt-style fragment base that wraps the host context, lazily creates a FragmentComponentManager
 * and uses its generated component to inject GMHallPlanFragment fields. Both onAttach variants
 * call initContext before injectFragment, so the wrapper exists before injection, and the injected
 * flag limits injection to once per instance. getContext and onGetLayoutInflater hand out wrapped
 * contexts, so inflated views resolve through this fragment's component.
 */
package app.solrarix;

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
 * injectFragment casts the UnsafeCasts.unsafeCast(this) result to GMHallPlanFragment, so a subclass of any other
 * type fails there with a ClassCastException.
 */
public abstract class InjectableFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
   /**
    * Lock for the first creation of the component manager in componentManager.
    */
   private final Object componentLock = new Object();
   private ContextWrapper contextWrapper;
   /**
    * Set from a Hilt flag read from the host context. When it is false and the fragment has no
    * host context, getContext returns null.
    */
   private boolean contextReady;
   /**
    * volatile, so other threads see a fully created manager without taking the lock.
    */
   private volatile FragmentComponentManager cachedComponentManager;
   /**
    * Set before inject runs, so a later onAttach skips injection.
    */
   private boolean injected = false;

   @Override
   @CallSuper
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initContext();
      this.injectFragment();
   }

   @Override
   @CallSuper
   @MainThread
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.contextWrapper;
      // A fragment reattached to a different activity would keep the first wrapper; checkState
      // throws IllegalStateException in that case.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContext();
      this.injectFragment();
   }

   // Wraps the host context once so that injected bindings resolve against this fragment.
   private void initContext() {
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   // Lazily created with double-checked locking.
   @Override
   public final FragmentComponentManager componentManager() {
      if (this.cachedComponentManager == null) {
         synchronized (this.componentLock) {
            if (this.cachedComponentManager == null) {
               this.cachedComponentManager = this.createComponentManager();
            }
         }
      }
      return this.cachedComponentManager;
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   protected void injectFragment() {
      if (!this.injected) {
         this.injected = true;
         ((FragmentInjector)this.generatedComponent()).inject((GMHallPlanFragment)dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Before attach, super.getContext is null; unless contextReady is true, null is returned
      // rather than wrapping a missing context.
      if (super.getContext() == null && !this.contextReady) {
         return null;
      } else {
         this.initContext();
         return this.contextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Passes the default factory to Hilt's DefaultViewModelFactories and uses the factory it
      // returns for this fragment's ViewModels.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // Clones the inflater with a context wrapper bound to this fragment, so inflated views
      // resolve through its component.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
