/*
 * Gives the permission pages Hilt injection: either attach callback wraps the host context and
 * injects the tracker factory, and getContext and the layout inflater hand out that wrapper.
 * generatedComponent goes through componentManager, so the first injection builds the manager.
 */
package bluetooth.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

import androidx.fragment.app.Fragment;

import app.permission2.PermissionTracker;
import permissions.PermissionFragmentInjector;

/**
 * Hilt base of the permission pages (PermissionFragment, BluetoothPermissionFragment): the same
 * context wrapping, lazy component manager and one-time injection as BaseHiltFragment. The pages
 * share the injected permission tracker factory.
 */
abstract public class BasePermissionFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder
{
    @Inject
    public PermissionTracker.PermissionTrackerFactory permissionHelperFactory;

    private ContextWrapper contextWrapper;
    private boolean hasBaseContext;

    /**
     * Volatile so that the unlocked read in componentManager() sees a manager only once it is
     * fully built; componentLock keeps two threads from each creating one.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();

    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        // Both attach callbacks run ensureContext and inject; their null and flag guards make
        // every call after the first do nothing, whichever callback runs first.
        super.onAttach(context);
        ensureContext();
        inject();
    }

    /*
     * Fails when the fragment is attached again with a context of a different activity.
     */
    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );

        ensureContext();
        inject();
    }

    private void ensureContext()
    {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // hasBaseContext becomes true only here, after the wrapper exists, so getContext never
            // builds a wrapper from a null base context.
            hasBaseContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }


    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    // Second check under the lock: a thread that waited here finds the manager
                    // another thread just built and does not replace it.
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so a repeat attach, or one after the injection
            // call threw, does not inject again; the component must implement
            // PermissionFragmentInjector or the cast fails.
            injected = true;
            ((PermissionFragmentInjector) generatedComponent()).injectPermissionFragment((BasePermissionFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }


    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, and after detach unless the get-context fix is disabled, the fragment
        // reports no context rather than a stale wrapper.
        if (super.getContext() == null && !hasBaseContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }


    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated for this fragment receive a context that wraps the inflater's own and is
        // bound to this fragment.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

}
