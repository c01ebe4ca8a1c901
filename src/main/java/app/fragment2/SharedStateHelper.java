/*
 * Writes a config provider straight into a fragment's configProvider field, replacing any earlier
 * value.
 */
package app.fragment2;

import app.runtime.DynamicConfigProvider;

public final class SharedStateHelper {


    public static void setConfigProvider(GlobalSearchFragment fragment, DynamicConfigProvider provider) {
        fragment.configProvider = provider;
    }
}
