package app.solrarix.provider;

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

/**
 * A base class for creating Android Fragments, as injectable Dagger components.
 */
abstract class HiltFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    // The cached ContextWrapper for this Fragment.
    private ContextWrapper contextWrapper;

    /**
     * Captured when the wrapper is created. It lets getContext keep returning the wrapper after
     * super.getContext() has gone null.
     */
    private boolean contextReady;

    // The lazily-initialized component manager for this Fragment.
    private volatile FragmentComponentManager manager;
    /**
     * Guards the one-time creation of manager. The field is volatile so the unlocked first read in
     * componentManager sees a fully built object.
     */
    private final Object managerLock = new Object();

    /**
     * Both onAttach overloads call injectOnce, and this flag keeps injection to one call per
     * instance.
     */
    private boolean injected = false;

    /**
     * Add Hilt support.
     */
    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    /**
     * Add Hilt support.
     */
    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Passes on first attach, when no wrapper exists yet, or when FragmentComponentManager.findActivity(wrapper) is this same
        // activity. The message covers the retained-fragment case.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    // Wraps the attached context once, so getContext() hands out the wrapped one.
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked: the lock is taken only while no manager exists yet.
        if (manager == null) {
            synchronized (managerLock) {
                if (manager == null) {
                    manager = createComponentManager();
                }
            }
        }
        return manager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Injects this fragment's members the first time it is attached.
    protected void injectOnce() {
        if (!injected) {
            // The flag is set before injecting, so a nested attach during injection does not
            // inject again.
            injected = true;
            ((HallPlanFragmentComponent) generatedComponent()).inject(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only before any attach while contextReady is false. Otherwise it always
        // returns the wrapper.
        if (super.getContext() != null || contextReady) {
            ensureContextWrapper();
            return contextWrapper;
        }
        return null;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultViewModelProviderFactory =
                super.getDefaultViewModelProviderFactory();
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                defaultViewModelProviderFactory);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned around FragmentComponentManager.createContextWrapper(...) so views inflated by this fragment get that
        // context rather than the raw one.
        return layoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
