/*
 * Injects an ExternalIntentActivity's members once its context is available. The constructor
 * registers a listener that calls injectMembers, which gets the component from
 * generatedComponent() and passes this activity, cast to ExternalIntentActivity, to
 * ExternalIntentInjector.inject. The componentInjected flag makes every later call do nothing.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ExternalIntentBaseActivity extends BaseActivity {

    private boolean componentInjected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    ExternalIntentBaseActivity() {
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

    // Members are injected only once, on the first available context.
    @Override
    protected void injectMembers() {
        if (!componentInjected) {
            componentInjected = true;
            ((ExternalIntentInjector)
                    ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()
            ).inject((ExternalIntentActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
