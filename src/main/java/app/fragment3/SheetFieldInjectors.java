/*
 * Static setters that write each injected dependency straight into a package-visible field of
 * PermissionCoordinatorFragment, one setter per field.
 */
package app.fragment3;

import de.elmenex.messeapp.core.legacy.tools.ActionRouter;
import app.runtime.DynamicConfigProvider;
import app.permission2.PermissionTracker;

/**
 * Field setters used to inject the members of a {@link PermissionCoordinatorFragment}.
 */
public final class SheetFieldInjectors
{
    /**
     * Writes the ActionRouter into the actionHandler field.
     */
    static public void setHelper(PermissionCoordinatorFragment arg0, ActionRouter arg1) {
        arg0.actionHandler = arg1;
    }
    static public void setNavigator(PermissionCoordinatorFragment arg0, DynamicConfigProvider arg1) {
        arg0.configProvider = arg1;
    }
    static public void setListener(PermissionCoordinatorFragment arg0, PermissionTracker.PermissionTrackerFactory arg1) {
        arg0.permissionHelperFactory = arg1;
    }
}
