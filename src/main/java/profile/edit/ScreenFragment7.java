package profile.edit;

import a8.f;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import d8.c;
import d8.d;

/**
 * Injects on first attach through ComponentInjector2 into an EditUserProfileSocialsFragment. The
 * constructor is package-private, so only classes in profile.edit can extend it.
 */
public abstract class ScreenFragment7 extends Fragment implements c {
  // Lazily created & retrieved via componentManager().
  private volatile f componentManagerInstance;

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
    // Activity that f.d returns for the existing wrapper.
    d.c(
        contextWrapper == null || f.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
    );
    ensureContextInitialized();
    injectIfNeeded();
  }

  ScreenFragment7() {
    super();
  }

  /** Sets contextWrapper, only initializing it if it isn't already set. */
  private void ensureContextInitialized() {
    if (contextWrapper == null) {
      // Built only once. A later reattach keeps this wrapper.
      contextWrapper = f.b(super.getContext(), this);
      isGlobalContext = w7.a_2.a(super.getContext());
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
    return z7.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext returns a new inflater and leaves the one from super unchanged.
    return inflater.cloneInContext(f.c(inflater, this));
  }

  @Override
  public final f componentManager() {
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
  protected f createComponentManager() {
    return new f(this);
  }

  /** Injects this fragment once. */
  protected void injectIfNeeded() {
    // The flag is set before inject runs, so an inject that throws is not retried. The casts throw
    // ClassCastException unless the types match ComponentInjector2 and
    // EditUserProfileSocialsFragment.
    if (!injected) {
      injected = true;
      ((ComponentInjector2) generatedComponent()).inject((EditUserProfileSocialsFragment) d8.f.a(this));
    }
  }
}
