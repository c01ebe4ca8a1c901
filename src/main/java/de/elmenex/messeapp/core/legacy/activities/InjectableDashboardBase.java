/*
 * Fills DashboardActivity's @Inject fields. The constructor registers a context-available listener
 * that calls injectMembers, which takes the component from generatedComponent(), casts it to
 * DashboardActivityInjector and injects this activity as a DashboardActivity. The
 * componentInjected flag limits injection to the first call.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableDashboardBase extends BaseActivity {

    private boolean componentInjected = false;

    InjectableDashboardBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        // androidx dispatches this during onCreate before its super call, so the fields are set
        // before DashboardActivity.onCreate reads userManager.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectMembers();
            }
        });
    }

    // Members are injected only once, on the first available context.
    @Override
    protected void injectMembers() {
        if (!componentInjected) {
            componentInjected = true;
            ((DashboardActivityInjector)
                    ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()
            ).inject((DashboardActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
