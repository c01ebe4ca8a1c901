/*
 * Connects a ViewPagerFragment subclass to Hilt. On attach it wraps the host context in a context
 * wrapper tied to this fragment and then runs field injection once. getContext() and
 * onGetLayoutInflater() hand out wrapped contexts, so code using them resolves against this
 * fragment. ensureContext() builds the wrapper lazily and is shared by both attach paths and by
 * getContext().
 */
package app.ui;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import pager.ViewPagerFragment;

/**
 * A class containing the Hilt boilerplate for {@link Fragment}.
 */
public abstract class BaseHiltFragment extends ViewPagerFragment {

    private ContextWrapper componentContext;

    /**
     * Read from FragmentGetContextFix when the wrapper is built. When it is false, getContext()
     * returns null while there is no host context.
     */
    private boolean contextSupportsInjection;
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check that the activity it is being attached to is the same as the
        // activity associated with this component context
        ContextWrapper wrapper = componentContext;
        // Fails with the message below when a later attach goes to a different activity than the
        // one the existing wrapper belongs to. A first attach passes because the wrapper is still
        // null.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        ensureContext();
        inject();
    }

    BaseHiltFragment() {}

    /**
     * The wrapper and the flag are computed only on the first call. Later calls keep those first
     * values even if the host has changed.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextSupportsInjection = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void inject() {
        // The flag is set before the injector call, so although both attach overloads call
        // inject(), injection runs at most once per instance.
        if (!injected) {
            injected = true;
            // For these casts to hold at run time, this instance must also be a
            // GeneratedComponentManagerHolder and a NewsStoriesFragment.
            DataListener injector = (
                    (DataListener) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
            injector.onEvent((NewsStoriesFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With no host context and a false flag, this returns null. Otherwise it builds the
        // wrapper if needed and returns it, even after the host context is gone.
        if (super.getContext() == null && !contextSupportsInjection) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call returns a clone bound to a new wrapper around the original inflater, so views
        // inflated through it get a context tied to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
