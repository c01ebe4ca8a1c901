/*
 * isEnabled returns true on every call; the class has no state.
 */
package app.ui2;

public final class MappersKt {
    public static boolean isEnabled() {
        return true;
    }
}
