package app.pdfviewer;

import a8.f;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseFragment;

import d8.d;

import w7.a_2;

/**
 * Hilt base of {@link PdfPageFragment}: wraps its context for the component, injects it (the view
 * model's assisted factory) once it is attached and makes its view models through the component's
 * factories.
 */
public abstract class HiltPdfPageFragment extends BaseFragment implements d8.c {
    private ContextWrapper contextWrapper;
    private boolean hasHiltContext;
    private volatile f componentManagerInstance;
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
        d.c(contextWrapper == null || f.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        inject();
    }

    private void initializeContext() {
        if (contextWrapper == null) {
            contextWrapper = f.b(super.getContext(), this);
            hasHiltContext = a_2.a(super.getContext());
        }
    }

    @Override
    public final f componentManager() {
        if (componentManagerInstance == null) {
            synchronized (lock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = new f(this);
                }
            }
        }
        return componentManagerInstance;
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((documents.PdfViewerFragmentInjector) generatedComponent()).injectPdfPageFragment((PdfPageFragment) d8.f.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Nullable
    @Override
    public Context getContext() {
        if (super.getContext() == null && !hasHiltContext) {
            return null;
        }
        initializeContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return z7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        return localInflater.cloneInContext(f.c(localInflater, this));
    }
}
