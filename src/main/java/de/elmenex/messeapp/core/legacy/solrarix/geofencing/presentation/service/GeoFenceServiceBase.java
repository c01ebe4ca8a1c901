package de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleService;

import dagger.hilt.internal.UnsafeCasts;

public abstract class GeoFenceServiceBase extends LifecycleService implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking. The volatile field lets concurrent callers see the fully built ServiceComponentManager,
    // and the lock ensures only one is ever created.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden by clients for a custom component manager.
   */
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    // The flag makes repeated calls no-ops, so the service is injected only once.
    if (!injected) {
      injected = true;
      ((GeoFenceServiceInjector) generatedComponent()).inject((GeoFenceService) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate so the fields are set before any lifecycle work starts.
    inject();
    super.onCreate();
  }
}
