/*
 * Binder contract for requesting a service. Results come back through the given
 * ConnectionCallbacks, and the request may be null.
 */
package app.playservices;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface ServiceConnector extends IInterface {
    void getService(@NonNull ConnectionCallbacks callbacks, @Nullable GetServiceRequest request) throws RemoteException;
}
