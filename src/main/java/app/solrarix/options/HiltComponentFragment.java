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
        implements d8.c {
    // Lazily initialized by componentManager();
    private volatile a8.f componentManagerInstance;
    // Used to ensure componentManager is lazily initialized in a thread-safe manner.
    private final Object componentLock = new Object();

    // Context backing the component, lazily initialized by ensureContext();
    private ContextWrapper contextWrapper;
    private boolean hasContext;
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
        // Passes when no wrapper exists yet; otherwise the activity must equal the one derived
        // from the existing wrapper.
        d8.d.c(
                contextWrapper == null || a8.f.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContext();
        injectIfNeeded();
    }

    private void ensureContext() {
        // The wrapper is built only once; hasContext records whether a context existed at that
        // moment.
        if (contextWrapper == null) {
            contextWrapper = a8.f.b(super.getContext(), this);
            hasContext = w7.a_2.a(super.getContext());
        }
    }

    /**
     * Returns the component manager which can provide the component, creating it on first use.
     */
    @Override
    public final a8.f componentManager() {
        // Double-checked locking: the volatile field lets the unsynchronized first read see a
        // fully built manager.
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
    protected a8.f createComponentManager() {
        return new a8.f(this);
    }

    /**
     * Injects the Fragment if it has not already been injected.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            // Set before injecting, so a re-entrant call or a second onAttach never injects twice.
            injected = true;
            ((FragmentInjector) generatedComponent()).inject(((SolraRixOptionsFragment) d8.f.a(this)));
        }
    }

    /** Returns the generated component used to inject the Fragment. */
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only while the framework has no context and none was seen when the wrapper
        // was built.
        if (super.getContext() == null && !hasContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return z7.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone, so the inflater from the superclass keeps its own context.
        return inflater.cloneInContext(a8.f.c(inflater, this));
    }
}
