/*
 * Base fragment that wires Hilt injection into ParticipantListFragment: on attach it wraps the
 * host context, then injects members once through the generated component. The component manager
 * is built lazily under double-checked locking, and generatedComponent() delegates to it.
 * getContext() and onGetLayoutInflater() hand out the wrapped context, so lookups and inflated
 * views go through the fragment's component.
 */
package app.fragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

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

public abstract class HiltFragment extends BaseFragment implements GeneratedComponentManagerHolder {

    // Initialized in onAttach.
    private ContextWrapper wrappedContext;
    /**
     * Result of isFragmentGetContextFixDisabled; when true, getContext() keeps returning the
     * wrapper even after super.getContext() turns null.
     */
    private boolean hasWrappedContext;

    /**
     * Volatile so the unlocked first read in componentManager() sees a fully built instance.
     */
    private volatile FragmentComponentManager componentManagerInstance;

    private final Object componentManagerLock = new Object();

    /**
     * Both onAttach overloads call injectIfNeeded, so this limits injection to one run per
     * fragment.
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
        // If a wrapper already exists, its activity must be the one now attaching; attaching again
        // to a different activity fails this check with the message below.
        Preconditions.checkState(
                wrappedContext == null
                        || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureWrappedContext();
        injectIfNeeded();
    }

    private void ensureWrappedContext() {
        // Wrapper and flag are set together only on the first call; later attaches reuse both.
        if (wrappedContext == null) {
            wrappedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasWrappedContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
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
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // Set before injecting, so an injection that throws is not retried on the next attach;
            // the cast below throws ClassCastException unless this is a ParticipantListFragment.
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment((ParticipantListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null only when detached and the flag is false; otherwise the wrapper is created on
        // demand and returned, even while detached.
        if (super.getContext() == null && !hasWrappedContext) {
            return null;
        }
        ensureWrappedContext();
        return wrappedContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory receives super's default factory as its delegate.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater, so layouts inflated here use the context from FragmentComponentManager.createContextWrapper while the
        // inflater from super stays unchanged.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }
}
