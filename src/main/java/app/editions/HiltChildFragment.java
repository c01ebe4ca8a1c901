/*
 * Wraps the fragment's context for Hilt and injects the fragment one time when it attaches. Both
 * onAttach overloads build the context wrapper first and then call injectOnce, which passes this
 * fragment to the generated component's onFragmentGenerated. Afterwards, getContext and the layout
 * inflater hand out that wrapper.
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

abstract class HiltChildFragment extends ArticleFragment {
    private ContextWrapper contextWrapper2;
    /**
     * True when the getContext fix is disabled, which lets getContext keep returning the wrapper
     * after the base context is gone.
     */
    private boolean hasBaseContext2;

    private boolean injected2 = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectOnce();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when the fragment is attached again to a different activity than the one the
        // existing wrapper was built from.
        Preconditions.checkState(
                contextWrapper2 == null
                        || FragmentComponentManager.findActivity(contextWrapper2) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        ensureContext();
        injectOnce();
    }

    private void ensureContext() {
        if (contextWrapper2 == null) {
            contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasBaseContext2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /** Injects this fragment through its generated component, only the first time. */
    @Override
    protected void injectOnce() {
        if (!injected2) {
            // The flag is set before injecting, so a second onAttach call, from either overload,
            // skips injection.
            injected2 = true;
            GeneratedFragmentListener genComponent = ((GeneratedFragmentListener)
                    ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent());
            genComponent.onFragmentGenerated(UnsafeCasts.unsafeCast(this));
        }
    }


    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasBaseContext2) {
            return null;
        }
        ensureContext();
        return contextWrapper2;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the cloned inflater get the wrapper as their context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
