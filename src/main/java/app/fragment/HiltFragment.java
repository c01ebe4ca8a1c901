package app.fragment;

import a8.f;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import d8.c;
import d8.d;

import app.ui.BaseFragment;

/**
 * Base fragment that creates its component manager on first use and injects itself once, on the
 * first attach.
 */
public abstract class HiltFragment extends BaseFragment implements c {

    // Initialized in onAttach.
    private ContextWrapper wrappedContext;
    private boolean hasWrappedContext;

    private volatile f componentManagerInstance;

    private final Object componentManagerLock = new Object();

    /**
     * Both onAttach overloads call injectIfNeeded, so this flag keeps injection to a single run.
     */
    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureWrappedContext();
        injectIfNeeded();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws when the context wrapped on an earlier attach does not map to this activity. Per
        // the message, such fragments must not be retained.
        d.c(
                wrappedContext == null
                        || f.d(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureWrappedContext();
        injectIfNeeded();
    }

    private void ensureWrappedContext() {
        // Both fields are set only on the first call; later attaches keep the first values.
        if (wrappedContext == null) {
            wrappedContext = f.b(super.getContext(), this);
            hasWrappedContext = w7.a_2.a(super.getContext());
        }
    }

    @Override
    public final f componentManager() {
        // Double-checked locking: the volatile read skips the lock once the field is set, so
        // createComponentManager runs at most once.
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
     * Creates the component manager to be stored in this fragment. Override to create a custom
     * component manager.
     */
    protected f createComponentManager() {
        return new f(this);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment((ParticipantListFragment) d8.f.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach this returns null, unless a wrapped context was recorded on an earlier
        // attach.
        if (super.getContext() == null && !hasWrappedContext) {
            return null;
        }
        ensureWrappedContext();
        return wrappedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return z7.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater, so layouts inflated here use the context from f.c while the
        // inflater from super stays unchanged.
        return localInflater.cloneInContext(f.c(localInflater, this));
    }
}
