/*
 * Gives AbstractSectionsFragment subclasses Hilt wiring: a lazily created
 * FragmentComponentManager, a context wrapper returned from getContext, one-time member injection
 * on attach, and an inflater cloned into a fragment-bound context.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import evlalor.AbstractSectionsFragment;

public abstract class HiltFragment extends AbstractSectionsFragment implements GeneratedComponentManagerHolder {

    private FragmentComponentManager componentManager;

    @Override
    public final FragmentComponentManager componentManager() {
        // Built on first use with a plain null check and kept for the instance's lifetime.
        if (componentManager == null) componentManager = new FragmentComponentManager(this);
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {

        // After detach this gives null, or the wrapper built earlier when isContextWrapperRetained
        // was set at build time.
        if (super.getContext() == null && !isContextWrapperRetained) {
            return null;
        }

        initContextWrapper();
        return contextWrapper;
    }

    private ContextWrapper contextWrapper;
    private boolean isContextWrapperRetained;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        // Fragment's onAttach(Context) may call onAttach(Activity) as well, so both overloads can
        // run in one attach, and initContextWrapper and injectMembers guard against the repeat.
        super.onAttach(context);
        initContextWrapper();
        injectMembers();
    }

    @Override
    @MainThread
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when an existing wrapper belongs to a different activity than this attach.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectMembers();
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isContextWrapperRetained = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private boolean injected = false;

    protected void injectMembers() {
        if (!injected) {
            // Flag set first, so the second onAttach overload skips injection.
            injected = true;
            PoiSectionsFragment_GeneratedInjector injector =
                    ((PoiSectionsFragment_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent());
            injector.inject((PoiSectionsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        final LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated with the cloned inflater see a context bound to this fragment's
        // component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
