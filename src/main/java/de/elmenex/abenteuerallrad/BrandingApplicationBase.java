package de.elmenex.abenteuerallrad;

import androidx.annotation.CallSuper;

import app.theme.CoreApplication;

abstract class BrandingApplicationBase extends CoreApplication implements
        d8.c {

    private boolean injected = false;
    /**
     * The callback builds a new component from DaggerAppComponent on each invocation, passing this
     * application through b8.a_2.
     */
    private final a8.d componentManagerHolder =
            new a8.d(new a8.e() {
              @Override
              public Object get() {
                  return DaggerAppComponent.builder()
                          .contextHolder(new b8.a_2(BrandingApplicationBase.this))
                          .build();
              }
            });

    @Override
    public final a8.d componentManager() {
        return componentManagerHolder;
    }

    protected void injectApplication() {
        // The flag makes repeated calls inject only once.
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent())
                    .injectApplication((BrandingApplication) d8.f.a(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so members are set before CoreApplication.onCreate
        // runs.
        injectApplication();
        super.onCreate();
    }
}
