/*
 * Holds one public, mutable static string, targetClassName, with a fixed initial value.
 */
package app.meeting.sections;

public final class AliasNames {
    public static String targetClassName = "rc.e";
}
