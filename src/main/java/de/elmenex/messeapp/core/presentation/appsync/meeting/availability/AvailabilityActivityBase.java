/*
 * Injects an availability activity's dependencies once, when its context first becomes available.
 * The constructor registers the listener. injectMembers takes the generated component that this
 * activity holds and passes it this activity as an EditCalendarEntryAvailabilityActivity.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity;

public abstract class AvailabilityActivityBase extends HomeAsUpActivity {
    private boolean injected = false;

    AvailabilityActivityBase() {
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
        // Inject only once, even if the context becomes available again
        if (!injected) {
            // The flag is set before the component call. The casts throw a ClassCastException
            // unless this object holds a generated component that implements
            // AvailabilityActivityInjector and is an EditCalendarEntryAvailabilityActivity.
            injected = true;
            ((AvailabilityActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((EditCalendarEntryAvailabilityActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
