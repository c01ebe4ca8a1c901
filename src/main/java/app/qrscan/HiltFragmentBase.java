package app.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import a8.f;
import d8.d;

/**
 * Injects ContentFragment members once, through HiltFragmentComponent, using the component from
 * d8.f.a.
 */
abstract class HiltFragmentBase extends TabbedViewPagerFragment {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectOnce();
    }

    @Override
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A repeat attach must use the same activity; a different one fails this check.
        d.c(contextWrapper == null || f.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    private void ensureContextWrapper() {
        // The wrapper is built only once and reused after that.
        if (this.contextWrapper == null) {
            this.contextWrapper = f.b(super.getContext(), this);
            this.contextReady = w7.a_2.a(super.getContext());
        }
    }

    @Override
    protected void injectOnce() {
        // The flag is set before injecting, so repeated onAttach calls inject only once.
        if (!this.injected) {
            this.injected = true;
            ((HiltFragmentComponent) ((d8.c) d8.f.a(this)).generatedComponent()).inject((ContentFragment) d8.f.a(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach instead of wrapping a null context.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The clone carries the wrapped context into every view inflated by this fragment.
        return onGetLayoutInflater.cloneInContext(f.c(onGetLayoutInflater, this));
    }
}
