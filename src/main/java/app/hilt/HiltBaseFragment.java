/*
 * Hilt base for BaseFragment subclasses. Attaching wraps the host context once and injects the
 * fragment through the generated component, which comes from a lazily created
 * FragmentComponentManager. getContext, the layout inflater and the default ViewModel factory all
 * route through Hilt, so dependencies and view models resolve from this fragment's component. Both
 * onAttach overloads lead to the same idempotent ensureContext and inject.
 */
package app.hilt;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManagerHolder {
    private final Object lock = new Object();
    private ContextWrapper componentContext;
    /**
     * Volatile so the unsynchronized first null check in componentManager sees a fully built
     * manager.
     */
    private volatile FragmentComponentManager manager;
    private boolean contextAvailable;

    public HiltBaseFragment() {
    }

    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @CallSuper
    @Override
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameContext;
        // Rejects only a repeated attach whose activity differs from the one behind the already
        // built wrapper; a first attach passes.
        if (componentContext != null && FragmentComponentManager.findActivity(componentContext) != activity) {
            sameContext = false;
        } else {
            sameContext = true;
        }

        Preconditions.checkState(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        if (componentContext == null) {
            // The wrapper is made once from the first host context and reused for the fragment's
            // lifetime.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextAvailable = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the lock is taken only while the manager is still null. The
        // second check stops two racing callers from each creating a manager.
        if (manager == null) {
            synchronized (lock) {
                if (manager == null) {
                    manager = createComponentManager();
                }
            }
        }

        return manager;
    }

    /**
     * Override point for subclasses; componentManager calls it once and caches the result.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // The flag turns repeated calls from either onAttach overload into no-ops. The cast to
        // RequestsListFragment throws if this fragment is another type.
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment((RequestsListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only while there is no host context and the fix flag is off; otherwise
        // callers get the wrapper.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        } else {
            ensureContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so view models requested from this fragment can receive
        // injected dependencies.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation goes through a clone bound to the context from FragmentComponentManager.createContextWrapper. The inflater from super is
        // left unchanged.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
