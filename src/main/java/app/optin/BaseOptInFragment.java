/*
 * Base fragment that connects an opt-in screen to Hilt injection. On attach it wraps the host
 * context once, then asks the generated component to inject this fragment as an
 * OptInScreenFragment. The component manager behind that component is created lazily and cached.
 * getContext and the layout inflater hand out the wrapped context instead of the raw one. View
 * models come from Hilt's fragment factory layered over the default factory.
 */
package app.optin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import app.ui.BaseFragment;
import de.elmenex.messeapp.core.legacy.ui.garteto.OptInScreenFragment;

public abstract class BaseOptInFragment extends BaseFragment
        implements
        GeneratedComponentManagerHolder {

    /**
     * Null until the first attach; after that the same wrapper is reused.
     */
    private ContextWrapper contextWrapper;

    // Result of the context check made when the wrapper is created; read in getContext().
    private boolean contextChecked;

    /**
     * Monitor that guards the one-time creation of cachedComponentManager.
     */
    private final Object componentLock = new Object();

    /**
     * volatile, so a manager published inside the lock is fully visible to threads that read it
     * without locking.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager cachedComponentManager;

    /**
     * Set before the injection call, so a second onAttach, or an injection that failed, does not
     * inject again.
     */
    private boolean componentInjected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is built before injection; both steps are idempotent, so it is harmless when
        // both onAttach overloads run.
        ensureContextWrapper();
        injectComponent();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A re-attach must come from the same activity as the earlier attach.
        Preconditions.checkState(
                contextWrapper == null
                        || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        injectComponent();
    }

    private void ensureContextWrapper() {
        // The wrapper is created only once, and the flag that getContext reads is captured at the
        // same moment.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        // Double-checked locking: the unlocked read skips synchronization once the manager exists,
        // and the second check inside the lock stops two threads from each creating one.
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    /**
     * Creates the component manager returned by {@link #componentManager()}.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        // Subclasses may override this; componentManager() calls it at most once per instance.
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    /**
     * Injects this fragment through the generated component, once.
     */
    protected void injectComponent() {
        final BaseOptInFragment fragment = this;
        if (componentInjected) {
            return;
        }
        // The cast to OptInScreenFragment is checked at runtime, so the concrete subclass must be
        // that type or a ClassCastException is thrown.
        componentInjected = true;

        ((OptInScreenInjector) generatedComponent()).injectFragment((OptInScreenFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(fragment));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before the first attach, stay null unless the context check passed.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }

        // Once a base context exists, or the check allowed it, callers get the wrapper rather than
        // the base context.
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass's default factory is passed in as the delegate that Hilt's fragment
        // factory wraps.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    // Clone the inflater with a context built by the component manager.
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext leaves the original inflater as it is and returns a copy bound to the
        // wrapped context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
