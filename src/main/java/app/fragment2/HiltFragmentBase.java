package app.fragment2;

import a8.f;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import d8.c;
import d8.d;
import pager.ViewPagerFragment;

/**
 * Holds the fragment's component manager. Injection uses the component of the object returned by
 * d8.f.a(this), which must be a GlobalSearchFragment or the cast throws.
 */
public abstract class HiltFragmentBase extends ViewPagerFragment implements c {
    private ContextWrapper componentContext;
    private volatile f componentManager;

    @Override
    public final synchronized f componentManager() {
        if (componentManager == null) componentManager = new f(this);
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private boolean contextAvailable;

    HiltFragmentBase(int contentLayoutId) {
        super(contentLayoutId);
    }

    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @CallSuper
    @Override
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameContext;
        // A first attach, with no wrapped context yet, always passes this check.
        if (componentContext != null && f.d(componentContext) != activity) {
            sameContext = false;
        } else {
            sameContext = true;
        }

        d.c(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    private void ensureContext() {
        // The context is wrapped once, and later attaches reuse it.
        if (componentContext == null) {
            componentContext = f.b(super.getContext(), this);
            contextAvailable = w7.a_2.a(super.getContext());
        }

    }

    @Override
    protected void inject() {
        // The flag makes injection run once, even though both onAttach overloads call it.
        if (!injected) {
            injected = true;
            ((HiltFragmentInjector) ((c) d8.f.a(this)).generatedComponent()).injectHiltFragment((GlobalSearchFragment) d8.f.a(this));
        }

    }

    @Override
    public Context getContext() {
        // Returns null only when super has no context and contextAvailable is false.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        } else {
            ensureContext();
            return componentContext;
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(f.c(inflater, this));
    }
}
