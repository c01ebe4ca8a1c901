/*
 * Application base that owns the app-wide Dagger component through an ApplicationComponentManager
 * and injects the application into it during onCreate. generatedComponent() asks that manager,
 * whose supplier builds DaggerAppComponent with this application as its context module.
 */
package de.elmenex.abenteuerallrad;

import androidx.annotation.CallSuper;

import app.theme.CoreApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

abstract class BrandingApplicationBase extends CoreApplication implements
        dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * Makes injection one-shot; it is set before the inject call, so an inject that throws is not
     * repeated.
     */
    private boolean injected = false;
    /**
     * The callback builds a new component from DaggerAppComponent on each invocation, passing this
     * application through ApplicationContextModule.
     */
    private final ApplicationComponentManager componentManagerHolder =
            new ApplicationComponentManager(new ComponentSupplier() {
              @Override
              public Object get() {
                  return DaggerAppComponent.builder()
                          .contextHolder(new ApplicationContextModule(BrandingApplicationBase.this))
                          .build();
              }
            });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManagerHolder;
    }

    protected void injectApplication() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent())
                    .injectApplication((BrandingApplication) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        // Must run before super.onCreate() so injected members are already set when
        // CoreApplication's startup code runs.
        injectApplication();
        super.onCreate();
    }
}
