/*
 * Injects an EditCalendarEntryAvailabilityActivity_ once, when its context first becomes
 * available. The constructor registers a context-available listener that calls injectMembers. That
 * method passes this object to the AvailabilityComponent taken from its generated component.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

abstract class AvailabilityInjectedBase extends EditCalendarEntryAvailabilityActivity {
    private boolean injected = false;

    AvailabilityInjectedBase() {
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
            // The casts fail unless the runtime object is an
            // EditCalendarEntryAvailabilityActivity_ whose generated component implements
            // AvailabilityComponent.
            injected = true;
            ((AvailabilityComponent) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAvailabilityActivity((EditCalendarEntryAvailabilityActivity_) UnsafeCasts.unsafeCast(this));
        }
    }
}
