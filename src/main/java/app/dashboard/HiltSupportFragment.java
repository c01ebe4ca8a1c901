/*
 * Base fragment that gives its subclass a Hilt component and injects it on first attach.
 * componentManager lazily builds one FragmentComponentManager per instance, generatedComponent
 * reads it, and injectOnce casts it to FragmentInjector to inject this fragment as a
 * CommunicationCenterDashboardFragment. Either onAttach overload creates the Hilt context wrapper
 * before injecting. getContext and onGetLayoutInflater then hand out that wrapper instead of the
 * plain context, so views and view models see this fragment's component.
 */
package app.dashboard;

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
 * Base fragment for fragments to be injected using Hilt.
 */
public abstract class HiltSupportFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    /**
     * Written once under componentManagerLock; volatile so the unsynchronized first null check in
     * componentManager sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManagerInstance;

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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private final Object componentManagerLock = new Object();

    /**
     * Result of the get-context fix flag, captured together with the wrapper; when true,
     * getContext keeps returning the wrapper after the host context is gone.
     */
    private boolean hasContext;

    /**
     * Set before the injector call, so a repeated onAttach through either overload never injects
     * twice.
     */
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
        // Holds on first attach, when no wrapper exists yet, or when FragmentComponentManager.findActivity of the existing wrapper
        // is this same activity.
        dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    /**
     * Creates the wrapper only once; later attaches keep the first wrapper, which the check in
     * onAttach(Activity) compares against.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment((CommunicationCenterDashboardFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before the first attach super.getContext is null and hasContext is false, so null is
        // returned rather than building a wrapper around a null context.
        if (super.getContext() == null && !hasContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a Hilt wrapper so the views it inflates resolve this fragment's
        // component.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }
}
