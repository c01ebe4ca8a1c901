/*
 * Injects an EditCalendarEntryActivity_ once, when its context first becomes available. A listener
 * registered in the constructor calls injectMembers. That method passes this object to the
 * EditActivityComponent taken from its generated component.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

abstract class EditCalendarEntryBaseActivity extends EditCalendarEntryActivity {
    private boolean injected = false;

    EditCalendarEntryBaseActivity() {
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
            // The casts fail unless this is an EditCalendarEntryActivity_ whose component
            // implements EditActivityComponent.
            injected = true;
            ((EditActivityComponent) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEditActivity((EditCalendarEntryActivity_) UnsafeCasts.unsafeCast(this));
        }
    }
}
