/*
 * Base fragment that connects a DetailPageFragment to Hilt. On attach it wraps the host context in
 * a component-manager context wrapper, then casts the generated component to
 * FragmentComponentInjector and has it fill the fragment's fields. getContext returns that
 * wrapper, and layout inflation uses a context wrapped the same way, so lookups from the fragment
 * and its views reach the fragment component. The component manager is built lazily and backs both
 * generatedComponent and inject. Each onAttach overload follows the same order: super, then wrap,
 * then inject.
 */
package detailpage;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.support.Casts;
import app.support.Checks;
import app.support.ComponentManagerHolder;
import evlalor.AbstractSectionsFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltFragment extends AbstractSectionsFragment implements ComponentManagerHolder, dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked read in componentManager sees a fully constructed manager from any
     * thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Built on first attach and never cleared in this class, so every later getContext call
     * returns the same wrapper.
     */
    private ContextWrapper componentContext;
    /**
     * Set together with the wrapper; when true, getContext keeps returning the wrapper even while
     * super.getContext() is null.
     */
    private boolean contextReady;
    /**
     * Limits injection to once per instance, although both onAttach overloads call inject.
     */
    private boolean injected = false;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // On AndroidX, onAttach(Context) also calls onAttach(Activity) when an activity hosts the
        // fragment, so wrap and inject can run twice in one attach; the null check and the
        // injected flag make the second run do nothing.
        ensureComponentContext();
        inject();
    }

    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails only when a wrapper already exists for a different activity, meaning the same
        // instance is attached to a second host. A first attach, or a repeat attach to the same
        // activity, passes.
        Checks.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read at the same moment the wrapper is built, and only then, so the flag and the
            // wrapper are set together exactly once.
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    protected void inject() {
        if (!injected) {
            // Set before the injector runs, so inject is never retried, even if injectFragment
            // throws.
            injected = true;
            // The injector cast requires the generated component to implement
            // FragmentComponentInjector, and the fragment cast requires this object to be a
            // DetailPageFragment. Otherwise a ClassCastException is thrown here.
            FragmentComponentInjector injector =
                    (FragmentComponentInjector) ((ComponentManagerHolder) Casts.cast(this))
                            .generatedComponent();
            DetailPageFragment fragment = (DetailPageFragment) Casts.cast(this);
            injector.injectFragment(fragment);
        }
    }

    /**
     * Created once, on first use. The Hilt bases of the detail page fragments (person, organization)
     * reach the generated component through it.
     */
    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the fast path skips the lock once the field is set, and the
        // second check inside the lock stops two threads from both constructing a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, or whenever super.getContext() is null, this returns null unless
        // contextReady is true. In every other case the wrapper is built if needed and returned.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory wraps the default one, so view models created for this fragment
        // can receive injected dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // The base inflater is cloned with a fresh component wrapper around it, so views inflated
        // through this fragment get a context tied to the fragment.
        return baseInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(baseInflater, this));
    }
}
