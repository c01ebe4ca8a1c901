/*
 * Activity base that injects itself once its context is available: the constructor registers a
 * listener, and that listener calls injectMembers(), which casts the generated component to
 * ActivityInjector and passes this activity in.
 */
package de.elmenex.abenteuerallrad;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class BrandingBaseActivityInjectable extends de.elmenex.messeapp.core.legacy.activities.DashboardActivity {

    private boolean injectedFlag = false;

    BrandingBaseActivityInjectable() {
        // Registered in the constructor so the listener is in place before the first context
        // callback.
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
        if (!injectedFlag) {
            // Flipped before injecting, so repeated context callbacks or a throwing inject never
            // run it twice.
            injectedFlag = true;
            ((ActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts
                    .unsafeCast(this))
                    .generatedComponent())
                    .injectActivity((DashboardActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
