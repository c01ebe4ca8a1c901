/*
 * Reports the Kotlin standard library version string, or null when the Kotlin runtime classes
 * cannot be loaded.
 */
package app.useragent;

import androidx.annotation.Nullable;

public final class RuntimeInfo {
    @Nullable
    public static String describeRuntime() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
