package app.event3;

import android.content.Intent;

import app.access.RequestCode;

/**
 * Immutable holder for the result of a started activity. Every field is set once in the
 * constructor, and flags is always 0.
 */
public class ActivityResultHolder {

    // Result status
    public final RequestCode status;

    // Always 0
    public final int flags;

    // Request code of the activity that delivered the result
    public final int requestCode;

    // Intent holding result data
    public final Intent data;

    /**
     * Create object to hold activity results
     *
     * @param status   Result status
     * @param requestCode the request code used to fire the result activity
     * @param data Additional result data
     */
    public ActivityResultHolder(final RequestCode status, final int requestCode,
                                final Intent data) {
        this.status = status;
        this.flags = 0;
        this.requestCode = requestCode;
        this.data = data;
    }

}
