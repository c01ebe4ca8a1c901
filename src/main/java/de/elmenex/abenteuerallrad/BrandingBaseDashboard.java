/*
 * Same self-injection pattern for the branded dashboard: the constructor registers a context
 * listener, and injectMembers() casts the generated component to DashboardInjector.
 */
package de.elmenex.abenteuerallrad;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

abstract class BrandingBaseDashboard extends DashboardActivity {

    private boolean injectedFlag2 = false;

    BrandingBaseDashboard() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {

            @Override
            public void onContextAvailable(Context context) {
                injectMembers();
            }
        });
    }

    @Override
    protected void injectMembers() {
        if (!injectedFlag2) {
            // Flipped before injecting so it runs once; the cast below requires the runtime class
            // to be BrandingDashboardActivity_.
            injectedFlag2 = true;
            ((DashboardInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts
                    .unsafeCast(this))
                    .generatedComponent())
                    .injectDashboardActivity((BrandingDashboardActivity_) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
