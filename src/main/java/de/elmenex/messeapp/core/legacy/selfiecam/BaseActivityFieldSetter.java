/*
 * Static setters that each store one dependency (an AppSettings, a LegacyStorageChecker or a
 * PermissionTracker factory) into the matching field of a SelfieCameraActivity, replacing whatever
 * that field held before.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import app.permission2.PermissionTracker;
import app.permission3.LegacyStorageChecker;
import app.res.AppSettings;

public final class BaseActivityFieldSetter {
    public static void injectLegacyComponent(SelfieCameraActivity instance, AppSettings component) {
        instance.legacyComponent = component;
    }

    public static void injectLegacyStorage(SelfieCameraActivity instance, LegacyStorageChecker storageUsage) {
        instance.isLegacyStorage = storageUsage;
    }

    public static void injectPermissionHelperFactory(SelfieCameraActivity instance, PermissionTracker.PermissionTrackerFactory permissionFactory) {
        instance.permissionHelperFactory = permissionFactory;
    }
}
