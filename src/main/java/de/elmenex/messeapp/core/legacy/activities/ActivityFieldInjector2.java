/*
 * Assigns collaborators to the fields of a ProfileSettingsActivity from outside the activity, with
 * one static setter per field. Each setter is a plain field write with no null check and no
 * required call order. The parameter type, not the method name, shows which field a setter fills:
 * for example, setListener stores a PermissionTracker.PermissionTrackerFactory into matchManager.
 */
package de.elmenex.messeapp.core.legacy.activities;

import app.permission2.PermissionTracker;
import app.permission3.LegacyStorageChecker;
import app.res.AppSettings;
import app.runtime.ActivityTracker;
import app.backend.UserProfileRepository;
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;
import favorites2.FavoriteManager;

/**
 * Has no state of its own. ProfileSettingsActivity is used without an import, so it lives in this
 * package, and the fields written here must not be private for these writes to compile.
 */
public final class ActivityFieldInjector2
{
    public static void setStreamHelper(ProfileSettingsActivity instance, AppSettings anInitServices) {
        instance.appSettings = anInitServices;
    }

    public static void setTracker(ProfileSettingsActivity instance, ActivityTracker anAnalyticsTracker) {
        instance.analyticsTracker = anAnalyticsTracker;
    }

    public static void setNavigator(ProfileSettingsActivity instance, FavoriteManager aFavoriteManager) {
        instance.favoriteManager = aFavoriteManager;
    }

    public static void setSettings(ProfileSettingsActivity instance, LegacyStorageChecker anEventRouter) {
        instance.eventRouter = anEventRouter;
    }

    public static void setStorage(ProfileSettingsActivity instance, PreferenceStore2 aKeyValueStorage) {
        instance.keyValueStorage = aKeyValueStorage;
    }

    public static void setListener(ProfileSettingsActivity instance, PermissionTracker.PermissionTrackerFactory aMatchFactory) {
        instance.matchManager = aMatchFactory;
    }

    public static void setUiController(ProfileSettingsActivity instance, UserProfileRepository aUserProfileHelper) {
        instance.userProfileHelper = aUserProfileHelper;
    }

}
