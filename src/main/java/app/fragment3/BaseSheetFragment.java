/*
 * Hilt base class for a bottom sheet dialog that wraps its context, builds one
 * FragmentComponentManager lazily and injects itself once on attach. Either onAttach overload
 * calls ensureContext before inject, so the wrapper exists by the time injection runs. inject
 * reaches the component through generatedComponent and componentManager, and passes the fragment
 * to the SheetInjector component as a PermissionCoordinatorFragment. getContext and
 * onGetLayoutInflater both return Hilt context wrappers, so lookups and inflated views resolve
 * against this fragment's component.
 */
package app.fragment3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Hilt base class for a bottom sheet: wraps the context, holds the component manager and injects the fragment when
 * it is attached.
 */
abstract public class BaseSheetFragment extends BottomSheetDialogFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder
{
    // ----- instance data

    private ContextWrapper contextWrapper;
    /**
     * Holds Hilt's context-fix flag; when true, getContext keeps returning the wrapper after the
     * host context is gone.
     */
    private boolean hasBaseContext;

    /**
     * Volatile so a thread that skips the lock in componentManager still sees a fully built
     * manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager cachedComponentManager;
    private final Object componentLock = new Object();

    /**
     * Prevents a second injection when both onAttach overloads run for the same attach.
     */
    private boolean injected = false;

    // ----- public methods

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    /**
     * {@inheritDoc}
     *
     * <p>Fails when the fragment is attached again with a context of a different activity.
     */
    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Passes on the first attach or when the stored wrapper belongs to this same activity; a
        // different activity fails with this message.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );

        ensureContext();
        inject();
    }

    /**
     * Package-private, so only classes in this package can extend this base.
     */
    BaseSheetFragment()
    {
        super();
    }

    private void ensureContext()
    {
        if (contextWrapper == null) {
            // Reads super.getContext() because the overridden getContext calls ensureContext and
            // would recurse.
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasBaseContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }



    @Override
    public final Object generatedComponent()
    {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext()
    {
        // Without a host context and with the flag off, returns null so a detached sheet does not
        // report a stale context.
        if (super.getContext() == null && !hasBaseContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        // Wraps the default factory so Hilt-injected view models can be created for this sheet.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a Hilt wrapper of its context so inflated views can reach the
        // fragment's component.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Returns the component manager of this fragment, creating it lazily with double-checked locking.
     */
    @Override
    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager()
    {
        // The outer check avoids locking after creation; the inner check stops two racing threads
        // from both creating a manager.
        if (cachedComponentManager == null) {
            synchronized (componentLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager()
    {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void inject()
    {
        // The flag is set before the component call, so repeated attaches skip injection.
        if (!injected) {
            injected = true;
            {
                ((SheetInjector) generatedComponent()).inject((PermissionCoordinatorFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
            }

        }
    }
}
