/*
 * isEnabled takes no input, reads no state and returns true on every call.
 */
package app.flags;

public final class Flags {
    public static boolean isEnabled() {
        return true;
    }
}
