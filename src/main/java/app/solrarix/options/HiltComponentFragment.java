/*
 * Base fragment that lazily creates a Hilt FragmentComponentManager and injects itself, as
 * HallPlanOptionsFragment, the first time it is attached. Both onAttach overloads first create a
 * context wrapper tied to this fragment and then run injection. getContext returns that wrapper,
 * and onGetLayoutInflater builds its inflater on a similar wrapper. The ViewModel factory is
 * wrapped by Hilt's fragment factory around the default one.
 */
package app.solrarix.options;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

public abstract class HiltComponentFragment
        extends BaseFragment
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    // Lazily initialized by componentManager();
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManagerInstance;
    // Used to ensure componentManager is lazily initialized in a thread-safe manner.
    private final Object componentLock = new Object();

    // Context backing the component, lazily initialized by ensureContext();
    private ContextWrapper contextWrapper;
    /**
     * Set from the FragmentGetContextFix flag. When true, getContext keeps returning the wrapper
     * even after super.getContext() becomes null.
     */
    private boolean hasContext;
    /**
     * Both onAttach overloads call injectIfNeeded, so this flag limits injection to a single run.
     */
    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectIfNeeded();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when the existing wrapper belongs to a different activity, because the wrapper is
        // created only once and stays bound to the first context.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContext();
        injectIfNeeded();
    }

    /**
     * Only the first call creates the wrapper and reads the flag; later attachments reuse both.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager which can provide the component, creating it on first use.
     */
    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Creates the component manager.
     *
     * <p>Override if a custom component manager is needed.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    /**
     * Injects the Fragment if it has not already been injected.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            // Set before injecting, so a re-entrant or repeated call skips it, and an inject that
            // throws is not retried.
            injected = true;
            ((FragmentInjector) generatedComponent()).inject(((HallPlanOptionsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

    /** Returns the generated component used to inject the Fragment. */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null when detached unless hasContext is set; otherwise it ensures and returns
        // the wrapper.
        if (super.getContext() == null && !hasContext) {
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
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a wrapper bound to this fragment, so views it inflates get
        // that wrapper as their context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
