/*
 * Exposes one static flag whose value() always returns true.
 */
package app.fragment;

public final class BuildFlags {
    public static boolean value() {
        return true;
    }
}
