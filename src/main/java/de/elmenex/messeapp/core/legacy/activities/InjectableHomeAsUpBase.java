/*
 * Injects members on first context availability through FragmentInjector.injectFragment, passing
 * this activity cast to HomeAsUpActivity. The constructor registers the listener, and
 * injectMembers reads the component from generatedComponent(). The componentInjected guard lets
 * only the first call inject.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableHomeAsUpBase extends BaseActivity {

    private boolean componentInjected = false;

    InjectableHomeAsUpBase() {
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
        // The flag is per instance, so each new activity instance is injected once.
        if (!componentInjected) {
            componentInjected = true;
            ((FragmentInjector)
                    ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()
            ).injectFragment((HomeAsUpActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
