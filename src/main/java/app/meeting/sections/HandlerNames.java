/*
 * Holds one public, mutable static string, targetClassName, with a fixed initial value.
 */
package app.meeting.sections;

public final class HandlerNames {
    public static String targetClassName = "rc.e";
}
