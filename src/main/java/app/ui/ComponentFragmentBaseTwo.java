package app.ui;

import a8.f;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

/**
 * A class containing the Hilt boilerplate for {@link Fragment}.
 */
abstract class ComponentFragmentBaseTwo extends BaseFragment implements d8.c {

    private ContextWrapper componentContext;
    private volatile f componentManagerInstance;
    private final Object componentManagerLock =  new Object();

    private boolean contextSupportsInjection;
    private boolean injected = false;

    /**
     * Both onAttach overloads can run for the same attach. The wrapper and the injection are each
     * set up at most once, so repeated calls add nothing new.
     */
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
        d8.d.c(
                wrapper == null || f.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        ensureContext();
        inject();
    }

    /**
     * The wrapper is built on the first call only, from the context the superclass holds at that
     * moment. The injection flag is read at the same time and never updated afterwards.
     */
    private void ensureContext() {
        if (componentContext == null) {
            componentContext = f.b(super.getContext(), this);
            contextSupportsInjection = w7.a_2.a(super.getContext());
        }
    }

    /**
     * This is double-checked locking. Because the field is volatile, readers skip the lock once it
     * is set, and they see a fully built manager. createComponentManager() runs at most once per
     * fragment.
     */
    @Override
    public final f componentManager() {
        if (componentManagerInstance == null) {
            synchronized (componentManagerLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = createComponentManager();
                }
            }
        }
        return componentManagerInstance;
    }

    /**
     * Overriding this changes the manager for this fragment only. It is called at most once.
     */
    protected f createComponentManager() {
        return new f(this);
    }

    protected void inject() {
        // The flag is set before injecting. A failed injection is therefore not retried, and a
        // nested call returns at once.
        if (!injected) {
            injected = true;
            SettingsInjector injector = (SettingsInjector) (generatedComponent());
            injector.inject((PrivacySettingsFragment) d8.f.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before any attach this returns null, because the flag starts false. Once a wrapper is
        // built with the flag true, it is returned even after detach.
        if (super.getContext() == null && !contextSupportsInjection) {
            return null;
        }
        ensureContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return z7.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Only views inflated through the copy see this context. The superclass inflater is
        // unchanged.
        return inflater.cloneInContext(f.c(inflater, this));
    }
}
