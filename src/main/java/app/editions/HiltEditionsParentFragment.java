/*
 * Injects an EditionsGridFragment subclass once through an EditionsComponentInjector when it
 * attaches, after wrapping its context for Hilt. The component comes from casting this fragment to
 * GeneratedComponentManagerHolder. getContext and the layout inflater then hand out the wrapper
 * built here.
 */
package app.editions;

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

abstract class HiltEditionsParentFragment extends EditionsGridFragment {

    private ContextWrapper contextWrapper3;
    private boolean hasBaseContext3;

    private boolean injected3 = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        // injectOnce is an override, so if the superclass's onAttach calls injectOnce, dynamic
        // dispatch runs this version; the flag turns this second call into a no-op.
        injectOnce();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when the fragment is reattached to a different activity than the one the wrapper
        // came from.
        Preconditions.checkState(
                contextWrapper3 == null
                        || FragmentComponentManager.findActivity(contextWrapper3) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        ensureContext();
        injectOnce();
    }

    private void ensureContext() {
        if (contextWrapper3 == null) {
            contextWrapper3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasBaseContext3 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /** Injects this fragment through its generated component, only the first time. */
    @Override
    protected void injectOnce() {
        if (!injected3) {
            injected3 = true;
            EditionsComponentInjector genComponent = (EditionsComponentInjector)
                    ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent();
            // The unchecked cast presumes the runtime object is an EditionsFragment.
            genComponent.inject((EditionsFragment) UnsafeCasts.unsafeCast(this));
        }
    }


    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasBaseContext3) {
            // Returns null when detached, unless the getContext fix was disabled when the wrapper
            // was made.
            return null;
        }
        ensureContext();
        return contextWrapper3;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater gives inflated views the wrapper context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
