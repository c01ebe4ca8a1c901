package permissions;

import bluetooth.permission.BasePermissionFragment;

/**
 * Listed by the generated fragment component: injects the members of a permission page.
 */
public interface PermissionFragmentInjector {
    void injectPermissionFragment(BasePermissionFragment fragment);
}
