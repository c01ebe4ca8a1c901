/*
 * Makes a sections fragment injectable. On attach it builds one context wrapper bound to the
 * fragment. It then asks the component of a lazily created FragmentComponentManager to inject the
 * EditCalendarEntryFragment that this object is. getContext returns that wrapper, and
 * onGetLayoutInflater wraps its inflater the same way, so code using them sees the fragment-bound
 * context. The wrapper and the injected flag are set once and never reset.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.internal.Preconditions;

import evlalor.AbstractSectionsFragment;

public abstract class InjectedFragmentBase extends AbstractSectionsFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
   /**
    * Created on first attach and kept afterwards; a later attach must come from the same activity.
    */
   private ContextWrapper contextWrapper;
   private volatile FragmentComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   /**
    * True when FragmentGetContextFix is disabled; getContext then keeps returning the wrapper
    * after the plain context is gone.
    */
   private boolean wrapperNeeded;
   private boolean injected = false;

   @CallSuper
   public void onAttach(Context context) {
      // Fragment's onAttach(Context) calls onAttach(Activity) when there is a host activity, so
      // the override below runs first. The calls that follow here then do nothing.
      super.onAttach(context);
      this.initContextWrapper();
      this.inject();
   }

   @CallSuper
   @MainThread
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Fails if a wrapper already exists for a different activity, for example when the same
      // fragment instance is attached to a new activity.
      Preconditions.checkState(
              this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity,
              "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.initContextWrapper();
      this.inject();
   }

   private void initContextWrapper() {
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperNeeded = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   protected void inject() {
      // Inject only once, even if the fragment is attached again
      if (!this.injected) {
         this.injected = true;
         ((EditFragmentComponent)((dagger.hilt.internal.GeneratedComponentManagerHolder)dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEditFragment((EditCalendarEntryFragment)dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public final FragmentComponentManager componentManager() {
      // The second check under the lock stops two threads from each creating one.
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }
      return this.componentManager;
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   public Context getContext() {
      // Example: after detach, super.getContext() is null. If wrapperNeeded is false this returns
      // null; if it is true, the kept wrapper is returned.
      if (super.getContext() == null && !this.wrapperNeeded) {
         return null;
      }

      this.initContextWrapper();
      return this.contextWrapper;
   }

   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Cloning with a fragment-bound wrapper means views inflated through this inflater see that
      // context, not the bare activity.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
