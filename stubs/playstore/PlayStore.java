// Stand-in for the Play Store's in-app update service, which a device without the Play Store (here:
// Robolectric) lacks: the Play core library's own FakeAppUpdateManager. It answers "no update" unless a
// test's own call offers one (offerUpdate); the user's answer to the store's update dialog and the
// download are the store's part (accept).
package playstore;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public final class PlayStore {

  private static FakeAppUpdateManager manager;
  private static Context app;

  private PlayStore() {}

  /** The app's update manager (one per process, as the store's service is). */
  public static synchronized AppUpdateManager appUpdateManager(Context context) {
    if (manager == null || app != context.getApplicationContext()) {
      app = context.getApplicationContext();
      manager = new FakeAppUpdateManager(app);
    }
    return manager;
  }

  /** The store offers a newer version of the app; the next update check sees it. */
  public static synchronized void offerUpdate(Context context, int versionCode) {
    ((FakeAppUpdateManager) appUpdateManager(context)).setUpdateAvailable(versionCode);
  }

  /** Whether the store's update dialog is shown (an update flow was started). */
  public static synchronized boolean updateDialogShown() {
    return manager != null && manager.isConfirmationDialogVisible();
  }

  /** The user accepts the store's update dialog and the store downloads the update. */
  public static synchronized void accept() {
    manager.userAcceptsUpdate();
    manager.downloadStarts();
    manager.downloadCompletes();
  }
}
