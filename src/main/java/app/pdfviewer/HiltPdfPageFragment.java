/*
 * Ties a fragment to a FragmentComponentManager. Both onAttach overloads first build the context
 * wrapper and then inject, and getContext, the layout inflater and the view model factory all go
 * through that wrapper or component. The component manager is created lazily under a lock and
 * backs generatedComponent. Injection runs at most once per instance, guarded by the injected
 * flag.
 */
package app.pdfviewer;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;

/**
 * Hilt base of {@link PdfPageFragment}: wraps its context for the component, injects it (the view
 * model's assisted factory) once it is attached and makes its view models through the component's
 * factories.
 */
public abstract class HiltPdfPageFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Created on the first attach or getContext call and kept afterwards; the onAttach(Activity)
     * check compares the new activity against it.
     */
    private ContextWrapper contextWrapper;
    /**
     * True when the fragment context fix is disabled, which lets getContext keep returning the
     * wrapper after the fragment has detached.
     */
    private boolean hasHiltContext;
    /**
     * Volatile so that the unlocked first check in componentManager sees a fully built instance.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object lock = new Object();
    private boolean injected = false;

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects an attach to a different activity, since the wrapper built on the first attach
        // would still point at the old one.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }

    private void initializeContext() {
        // Only the first call builds the wrapper; later attaches keep it.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The second null test inside the lock stops two threads from each creating a manager.
        if (componentManagerInstance == null) {
            synchronized (lock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = new FragmentComponentManager(this);
                }
            }
        }
        return componentManagerInstance;
    }

    protected void inject() {
        if (!injected) {
            // Set before the injector call so that a second onAttach skips injection.
            injected = true;
            ((documents.PdfViewerFragmentInjector) generatedComponent()).injectPdfPageFragment((PdfPageFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Nullable
    @Override
    public Context getContext() {
        // Before attach, or after detach while the fix is enabled, there is no context, so null is
        // returned as a plain fragment would.
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflates this fragment's views in a wrapped context so that they see the same component.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }
}
