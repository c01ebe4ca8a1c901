// Stand-in for the device's instance-id service (Google Play services and Google's token servers), which
// Firebase Messaging asks for the app's push token: neither can be reached here. Firebase Messaging takes
// its token from a FirebaseInstanceIdInternal when its app's components provide one (firebase-iid-interop);
// this registrar, named in the manifest beside Firebase's own, provides one. It hands each app instance a
// token of its own, the same one until it is deleted and a new one after, and tells the listeners of a new one.
package firebase;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceInstanceId implements FirebaseInstanceIdInternal {

  /** Named in the manifest's ComponentDiscoveryService; Firebase creates it for each FirebaseApp. */
  public static final class Registrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
      return List.of(Component.builder(FirebaseInstanceIdInternal.class)
          .factory(container -> new DeviceInstanceId())
          .build());
    }
  }

  private final String id = UUID.randomUUID().toString();
  private final List<NewTokenListener> listeners = new CopyOnWriteArrayList<>();
  private String token;

  @Override
  public String getId() {
    return id;
  }

  @Override
  public synchronized String getToken() {
    if (token == null) {
      token = id + ":" + UUID.randomUUID().toString().replace("-", "");
      for (NewTokenListener listener : listeners) {
        listener.onNewToken(token);
      }
    }
    return token;
  }

  @Override
  public Task<String> getTokenTask() {
    return Tasks.forResult(getToken());
  }

  @Override
  public synchronized void deleteToken(String senderId, String scope) {
    token = null;
  }

  @Override
  public void addNewTokenListener(NewTokenListener listener) {
    listeners.add(listener);
  }
}
