/*
 * Injects an edit activity's dependencies once, when its context first becomes available. The
 * constructor registers the listener. injectMembers takes the generated component that this
 * activity holds, treats it as an EditActivityInjector and passes it this activity as an
 * EditCalendarEntryActivity.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity;

public abstract class EditActivityBase extends HomeAsUpActivity {
    private boolean injected = false;

    EditActivityBase() {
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
            // unless the component implements EditActivityInjector and this object is an
            // EditCalendarEntryActivity.
            injected = true;
            ((EditActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((EditCalendarEntryActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
