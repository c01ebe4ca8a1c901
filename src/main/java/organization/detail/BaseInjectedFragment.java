/*
 * Connects a DetailPageFragment subclass to Hilt. On attach it builds a context wrapper tied to
 * this fragment and then injects once through FragmentInjectorComponent. getContext() and
 * onGetLayoutInflater() return wrapped contexts, so code using them resolves against this
 * fragment. ensureComponentContext() creates the wrapper lazily and is shared by both attach paths
 * and by getContext().
 */
package organization.detail;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import detailpage.DetailPageFragment;

/**
 * A class containing the Hilt boilerplate for {@link Fragment}.
 */
public abstract class BaseInjectedFragment extends DetailPageFragment {
    private ContextWrapper componentContext2;

    /**
     * Comes from FragmentGetContextFix when the wrapper is built. If it is false, getContext()
     * returns null while the fragment has no host context.
     */
    private boolean contextSupportsInjection;
    private boolean injected51 = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check that the activity it is being attached to is the same as the
        // activity associated with this component context
        ContextWrapper wrapper = componentContext2;
        // Fails with the message below when a later attach targets an activity other than the one
        // the existing wrapper belongs to. A first attach passes since the wrapper is still null.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        // Only the first call creates the wrapper and reads the flag; later calls keep both, even
        // after the host changes.
        if (componentContext2 == null) {
            componentContext2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextSupportsInjection = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        // Setting the flag before the injector call means the two attach overloads, both of which
        // call inject(), inject at most once per instance.
        if (!injected51) {
            injected51 = true;
            // The casts require this instance to also be a GeneratedComponentManagerHolder and,
            // concretely, an OrganizationDetailPageFragment.
            FragmentInjectorComponent injectorComponent = (FragmentInjectorComponent)
                    (((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
            injectorComponent.inject((OrganizationDetailPageFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With no host context and a false flag, this returns null. Otherwise it builds the
        // wrapper if needed and returns it, even once the host context is gone.
        if (super.getContext() == null && !contextSupportsInjection) {
            return null;
        }
        ensureComponentContext();
        return componentContext2;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones the inflater with a new wrapper tied to this fragment, so views
        // inflated through it get a context linked to the fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
