/*
 * Hilt base for fragments injected as TicketGuardUnlockFragment, structured like
 * HiltInjectedFragment but injecting through FragmentInjector. A lazily built
 * FragmentComponentManager, guarded by componentLock and a volatile field, supplies the component
 * that generatedComponent returns. Attach builds the ContextWrapper once and triggers a single
 * injection; getContext and onGetLayoutInflater then expose contexts wrapping this fragment. The
 * ViewModel factory is also obtained through Hilt so ViewModels of this fragment use Hilt's
 * factory.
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

public abstract class HiltInjectedFragmentBase extends BaseQrScannerFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    /**
     * Volatile so a manager created on one thread is seen complete by readers that skip the lock.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    /**
     * Lock dedicated to manager creation, distinct from the fragment's own monitor.
     */
    private final Object componentLock = new Object();
    /**
     * Once true it is never reset, so a later attach of the same instance skips injection.
     */
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.injectOnce();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // Passes on the first attach; a second attach with a different activity throws, because
        // the wrapper already points at the first.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.injectOnce();
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            // Only the first call builds the wrapper and reads the getContext fix flag; after that
            // this method does nothing.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    public final Object generatedComponent() {
        // The object returned must implement FragmentInjector, because injectOnce casts it to that
        // type.
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only when the base context is null and contextReady is false; in every
        // other case the wrapper is built on demand and returned.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        } else {
            this.ensureContextWrapper();
            return this.contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed through DefaultViewModelFactories.getFragmentFactory together with this fragment.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // First check is lock-free; the second, inside the lock, stops a thread that waited on the
        // lock from building a second manager.
        if (this.componentManagerInstance == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = this.createComponentManager();
                }
            }
        }

        return this.componentManagerInstance;
    }

    /**
     * Subclasses may override to supply another manager; it runs at most once per instance under
     * componentLock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!this.injected) {
            // Marked injected before calling inject, so a throwing injection is not retried on the
            // next attach.
            this.injected = true;
            ((FragmentInjector)this.generatedComponent()).inject((TicketGuardUnlockFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive a context wrapping this fragment instead of the bare context of
        // the base inflater.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
