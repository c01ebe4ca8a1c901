/*
 * Connects a NewsStoriesFragment subclass to Hilt. On attach it builds a context wrapper tied to
 * this fragment and runs injection once through ActionListener. getContext() and
 * onGetLayoutInflater() return wrapped contexts, so code using them resolves against this
 * fragment. ensureComponentContext() creates the wrapper lazily and is shared by both attach paths
 * and by getContext().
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

/**
 * A class containing the Hilt boilerplate for {@link Fragment}.
 */
abstract class HiltFragmentWrapper extends NewsStoriesFragment {

    private ContextWrapper componentContext3;

    /**
     * Read from FragmentGetContextFix when the wrapper is built. If it is false, getContext()
     * returns null while there is no host context.
     */
    private boolean contextSupportsInjection2;
    private boolean injected53 = false;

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
        ContextWrapper wrapper = componentContext3;
        // Fails with the message below if a later attach goes to a different activity than the one
        // the existing wrapper belongs to. A first attach passes because no wrapper exists yet.
        dagger.hilt.internal.Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        // The wrapper and the flag are created on the first call only and then kept.
        if (componentContext3 == null) {
            componentContext3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextSupportsInjection2 = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        // The flag is set before the injector call, so the second attach overload, which also
        // calls inject(), does not inject again.
        if (!injected53) {
            injected53 = true;
            ActionListener injector = (
                    (ActionListener) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
            // These casts hold only if this instance is also a GeneratedComponentManagerHolder
            // and, concretely, a ViewFragment.
            injector.onAction((ViewFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null with no host context and a false flag. Otherwise it builds the wrapper if
        // needed and returns it.
        if (super.getContext() == null && !contextSupportsInjection2) {
            return null;
        }
        ensureComponentContext();
        return componentContext3;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call returns a clone bound to a new wrapper around the original inflater, so
        // inflated views get a context tied to this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
