/*
 * Hilt-managed base for the generated date picker. It wraps the fragment's context, injects
 * dependencies once on attach through injectGeneratedDatePicker, and hands out the wrapped context
 * and a cloned inflater. Both onAttach variants build the context wrapper before injecting. Once
 * created, the wrapper is reused for every later getContext call and attach.
 */
package app.routing3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

abstract class InjectableBaseFragment extends TopicDaySelectionFragment {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Re-attaching is accepted only when the activity behind the existing wrapper is the same
        // activity; otherwise checkState throws with the given message.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null ||
                        dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    private void initContext() {
        // The wrapper is created once, from the first base context, and the flag is fixed at the
        // same moment.
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Injects the dependencies of the generated subclass, only on the first call.
     */
    @Override
    protected void injectOnce() {
        // The flag is set before injecting, so a repeated attach cannot inject twice. The casts
        // require the generated component to implement GeneratedDatePickerInjector and this
        // instance to be a GeneratedDatePicker.
        if (!injected) {
            injected = true;
            ((GeneratedDatePickerInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectGeneratedDatePicker((GeneratedDatePicker) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With no base context and the flag false, this returns null instead of wrapping a null
        // context.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        final LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
