/*
 * Static setters that each assign one dependency directly into a field of a BaseQrScannerFragment;
 * each method writes the field matching its argument's type.
 */
package app.qrscan;

import app.permission2.PermissionTracker;
import app.res.AppSettings;
import tormetor.TormeTorLevelService;

public final class BaseFragmentFieldInjector {
    /**
     * The AppSettings argument is stored in appSettings.
     */
    public static void injectEventTracker(BaseQrScannerFragment baseQrScannerFragment, AppSettings appSettings) {
        baseQrScannerFragment.appSettings = appSettings;
    }

    /**
     * Stores the TormeTorLevelService in tormeTorLevelService.
     */
    public static void injectSettingsStore(BaseQrScannerFragment baseQrScannerFragment, TormeTorLevelService tormeTorLevelService) {
        baseQrScannerFragment.tormeTorLevelService = tormeTorLevelService;
    }

    /**
     * Only the PermissionTrackerFactory is kept, in permissionHelperFactory; nothing here builds a
     * tracker from it.
     */
    public static void injectPresenter(BaseQrScannerFragment baseQrScannerFragment, PermissionTracker.PermissionTrackerFactory permissionTrackerFactory) {
        baseQrScannerFragment.permissionHelperFactory = permissionTrackerFactory;
    }
}
