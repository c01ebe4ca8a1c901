/*
 * Wraps a Status in an ApiException, choosing the ResolvableApiException subtype when the status's
 * y() check is true.
 */
package app.playservices;

import androidx.annotation.NonNull;

import app.apierrors.ApiException;
import app.apierrors.ResolvableApiException;

import com.google.android.gms.common.api.Status;

public class StatusResults {
    @NonNull
    public static ApiException fromStatus(@NonNull Status status) {
        if (status.y()) return new ResolvableApiException(status);

        return new ApiException(status);
    }
}
