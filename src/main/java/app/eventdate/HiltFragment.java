package app.eventdate;

import a8.f;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

import d8.c;
import d8.d;

/**
 * Base fragment for fragments to be injected using Hilt.
 */
public abstract class HiltFragment extends BaseFragment implements c {
    private ContextWrapper contextWrapper;
    /**
     * Volatile so a thread that skips the lock in componentManager sees a fully built instance,
     * not a partly published one.
     */
    private volatile f componentManagerInstance;

    @Override
    public final f componentManager() {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // keeps two racing threads from creating two.
        if (componentManagerInstance == null) {
            synchronized (componentManagerLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Overridable; componentManager calls it at most once per fragment, under
     * componentManagerLock.
     */
    protected f createComponentManager() {
        return new f(this);
    }

    private final Object componentManagerLock = new Object();

    /**
     * Fixed by the first initContext call; getContext uses it to decide whether to return the
     * wrapper while the superclass has no context.
     */
    private boolean hasContext;

    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds on first attach, when no wrapper exists yet, or when f.d of the existing wrapper
        // is this same activity.
        d.c(contextWrapper == null || f.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    /**
     * The wrapper and hasContext are built once; later attaches keep the first wrapper.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = f.b(super.getContext(), this);
            hasContext = w7.a_2.a(super.getContext());
        }
    }

    protected void injectOnce() {
        // The flag is set before inject runs, so a nested attach does not inject twice; if inject
        // throws, no retry happens.
        if (!injected) {
            injected = true;
            ((ComponentInjector) generatedComponent()).inject((EventDateListFragment) d8.f.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null only while no context ever existed; once hasContext is true the cached wrapper is
        // returned even after the superclass context goes null.
        if (super.getContext() == null && !hasContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return z7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext returns a new inflater; the superclass inflater stays bound to its own
        // context.
        return localInflater.cloneInContext(f.c(localInflater, this));
    }
}
