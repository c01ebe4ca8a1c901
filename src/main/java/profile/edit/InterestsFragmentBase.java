package profile.edit;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

/**
 * Injects on first attach through InterestsInjector into an InterestsFragment. The constructor is
 * package-private, so only classes in profile.edit can extend it.
 */
public abstract class InterestsFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  // Lazily created & retrieved via componentManager().
  private volatile FragmentComponentManager componentManagerInstance;

  // The lock gating componentManagerInstance creation.
  private final Object componentLock = new Object();

  // True once injection has run.
  private boolean injected = false;

  // A ContextWrapper for layout inflation & getContext, initialized by ensureContextInitialized().
  private ContextWrapper contextWrapper;
  private boolean isGlobalContext;

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both steps do nothing on a second call, so running them again from the other onAttach
    // overload is harmless.
    ensureContextInitialized();
    injectIfNeeded();
  }

  @CallSuper
  @Override
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Holds on the first attach while contextWrapper is null. A later attach must pass the
    // Activity that FragmentComponentManager.findActivity returns for the existing wrapper.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
    );
    ensureContextInitialized();
    injectIfNeeded();
  }

  InterestsFragmentBase() {
    super();
  }

  /** Sets contextWrapper, only initializing it if it isn't already set. */
  private void ensureContextInitialized() {
    if (contextWrapper == null) {
      // Built only once. A later reattach keeps this wrapper.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isGlobalContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }
  
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // isGlobalContext stays false until the first attach, so a null base context gives null. Once
    // it is true, the old wrapper is returned even while detached.
    if (super.getContext() == null && !isGlobalContext) {
      return null;
    }
    ensureContextInitialized();
    return contextWrapper;
  }

  /** Wraps the default view model factory. */
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext returns a new inflater and leaves the one from super unchanged.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: volatile lets the unlocked read see a fully built instance, and the
    // second check keeps creation to one.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /** Creates the component manager. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Injects this fragment once. */
  protected void injectIfNeeded() {
    // The flag is set before inject runs, so an inject that throws is not retried. The casts throw
    // ClassCastException unless the types match InterestsInjector and InterestsFragment.
    if (!injected) {
      injected = true;
      ((InterestsInjector) generatedComponent()).inject((InterestsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
