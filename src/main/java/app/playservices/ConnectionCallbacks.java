/*
 * Binder callback contract for a remote service, with three entry points: a status code with a
 * bundle, a setup step carrying a binder and info, and a post-init step.
 */
package app.playservices;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.zzj;

public interface ConnectionCallbacks extends IInterface {
    void onStatusBundle(int code, @NonNull Bundle bundle) throws RemoteException;

    void onSetup(int code, IBinder binder, zzj info) throws RemoteException;

    void onPostInit(int code, @NonNull IBinder binder, @NonNull Bundle bundle) throws RemoteException;
}
