/*
 * Feature switch whose isEnabled, as written, returns true on every call.
 */
package app.meeting.sections;

public final class Features {
    public static boolean isEnabled() { return true; }
}
