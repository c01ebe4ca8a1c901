package app.fragment3;

import permission2.PermissionItemFactory;
import app.permission2.PermissionTracker;

/**
 * Field setters used to inject the members of a {@link PermissionHandlingFragment}.
 */
public final class BaseFieldInjectors
{
    /**
     * Writes the field directly; the fields must stay package-visible, and null is stored without
     * a check.
     */
    static public void setCallback(PermissionHandlingFragment arg0, PermissionTracker.PermissionTrackerFactory arg1) {
        arg0.permissionHelperFactory = arg1;
    }
    static public void setSettings(PermissionHandlingFragment arg0, PermissionItemFactory arg1) {
        arg0.permissionItemMapper = arg1;
    }
}
