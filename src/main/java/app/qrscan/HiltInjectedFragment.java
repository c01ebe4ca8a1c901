/*
 * Hilt base for fragments injected as QrScanResultFragment. It owns a FragmentComponentManager
 * that is created lazily under a lock, and exposes its component through generatedComponent. The
 * first onAttach builds the ContextWrapper and calls injectOnce, which casts that component to
 * ActivityInjector. getContext, the layout inflater and the default ViewModel factory are all
 * routed through Hilt so that code using them sees this fragment's wrapped context and factory.
 */
package app.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HiltInjectedFragment extends BaseQrScannerFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    /**
     * Volatile so the unlocked null check in componentManager sees a fully built manager published
     * by another thread.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    /**
     * Private lock object, so outside code that synchronizes on the fragment cannot block manager
     * creation.
     */
    private final Object componentLock = new Object();
    /**
     * Set once by injectOnce; it stays true for the life of the instance.
     */
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Rejects reattaching this instance to another activity; the wrapper, once built, is tied
        // to the first one.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read at wrapper creation; decides whether getContext may return the wrapper while
            // the base context is null.
            this.contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the lazily created manager; injectOnce relies on the result implementing
        // ActivityInjector.
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // When the fragment is detached and contextReady is false this returns null, matching a
        // plain fragment; otherwise it returns the wrapper.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is handed to Hilt, which returns the factory this fragment's
        // ViewModelProvider uses by default.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: if two threads both see null, only the first to take the lock
        // creates the manager and the second reuses it.
        if (this.componentManagerInstance == null) {
            synchronized (this.componentLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = createComponentManager();
                }
            }
        }
        return this.componentManagerInstance;
    }

    /**
     * Overridable hook, called at most once per instance and only while componentLock is held.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!this.injected) {
            // Flag first, then inject; the unchecked cast means the runtime object must really be
            // a QrScanResultFragment.
            this.injected = true;
            ((ActivityInjector) generatedComponent()).inject((QrScanResultFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Wrapping the inflater's context keeps views inflated by this fragment inside the Hilt
        // fragment context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
