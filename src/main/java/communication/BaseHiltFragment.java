/*
 * Gives a Hilt fragment its component context and a one-time injection. Both onAttach overloads
 * build a context wrapper on first attach and then inject, which fetches the component from a
 * lazily created FragmentComponentManager and hands this fragment, cast to
 * CommunicationCenterFragment, to HiltInjector. getContext and onGetLayoutInflater return that
 * wrapper or an inflater cloned over it, and the default ViewModel factory comes from Hilt's
 * fragment factories.
 */
package communication;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;

/**
 * Base fragment that wraps its context for the component and injects
 * {@link CommunicationCenterFragment} once it is attached.
 */
public abstract class BaseHiltFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    /**
     * Set from FragmentGetContextFix.isFragmentGetContextFixDisabled; when true, getContext
     * returns the wrapper even while the base context is null.
     */
    private boolean hasHiltContext;
    /**
     * Volatile so the double-checked creation in componentManager hands a fully built manager to
     * other threads.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object lock = new Object();
    /**
     * Guards inject so later attaches do not inject again.
     */
    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Context is prepared before injection on every attach, and both steps do their work only
        // the first time.
        initializeContext();
        inject();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must not be attached again to a different activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }

    private void initializeContext() {
        // Built once; later attaches and getContext calls reuse the first wrapper.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Checked once without the lock and again inside it, so concurrent callers create only one
        // manager.
        if (componentManagerInstance == null) {
            synchronized (lock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Creates this fragment's component manager.
     */
    protected FragmentComponentManager createComponentManager() {
        // Subclasses may override this to supply another manager; componentManager calls it at
        // most once per fragment.
        return new FragmentComponentManager(this);
    }

    /**
     * Injects the fragment if it has not yet been injected.
     */
    protected void inject() {
        // The generated component is cast to HiltInjector and this fragment to
        // CommunicationCenterFragment, so both must be of those types for injection to work.
        if (!injected) {
            // Set this first so that re-entrant calls skip the injection.
            injected = true;
            ((HiltInjector)
                generatedComponent()).inject(
                (CommunicationCenterFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        // Forwards to the manager, creating it on first use.
        return componentManager().generatedComponent();
    }

    @Nullable
    @Override
    public Context getContext() {
        // Return null if this is called before onAttach().
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the base class's default factory.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated with this inflater get a context wrapper bound to this fragment.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }
}
