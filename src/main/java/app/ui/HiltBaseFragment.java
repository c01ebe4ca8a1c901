/*
 * Adds Hilt wiring to BaseFragment: a lazily built FragmentComponentManager supplies the generated
 * component, and onAttach wraps the host context and injects members once. Both getContext and the
 * layout inflater hand out context wrappers bound to this fragment. The default ViewModel factory
 * is wrapped by Hilt's fragment factory.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManagerHolder {

    private volatile FragmentComponentManager componentManagerInstance;
    @Override
    public final FragmentComponentManager componentManager()
    {
        // Double-checked locking: the volatile read skips the lock once the manager exists, and
        // the second check inside the lock stops two threads from each creating one.
        if (componentManagerInstance == null)
        {
            synchronized (componentManagerLock)
            {
                if (componentManagerInstance == null)
                {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Overridable hook; since componentManager is final and locked, it is called at most once per
     * instance.
     */
    protected FragmentComponentManager createComponentManager()
    {
        return new FragmentComponentManager(this);
    }


    private final Object componentManagerLock = new Object();
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
    @Override
    public Context getContext() {

        // After detach this returns null unless isContextWrapperRetained is set; then the wrapper
        // built while attached keeps being returned, since initContextWrapper only builds when
        // none exists.
        if (super.getContext() == null && !isContextWrapperRetained) {
            return null;
        }

        initContextWrapper();
        return contextWrapper;
    }

    private ContextWrapper contextWrapper;
    private boolean isContextWrapperRetained;

    /**
     * Fragment.onAttach(Context) also calls onAttach(Activity) when the host is an activity, so
     * both overloads can run in one attach; the null check in initContextWrapper and the injected
     * flag make the repeat do nothing.
     */
    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectMembers();
    }

    @Override
    @MainThread
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when a wrapper built for one activity exists and this attach is to another
        // activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectMembers();
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Set only together with the wrapper, so getContext's behavior after detach stays
            // fixed for the instance.
            isContextWrapperRetained = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private boolean injected = false;

    protected void injectMembers() {
        if (!injected) {
            // Set before injecting, so the second onAttach overload in the same attach skips
            // injection.
            injected = true;
            ProgressBarFragment_GeneratedInjector injector =
                    ((ProgressBarFragment_GeneratedInjector) generatedComponent());
            // Valid only when this instance is a ProgressBarFragment.
            injector.inject((ProgressBarFragment) UnsafeCasts.unsafeCast(this));

        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the fragment's default one, which still serves view models Hilt
        // does not provide.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        final LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning into a wrapper bound to this fragment lets views inflated with it reach the
        // fragment's component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
