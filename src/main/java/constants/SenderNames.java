/*
 * Holds a sender name in a public static field that is not final, so any code can reassign it at
 * runtime.
 */
package constants;

public final class SenderNames {
    public static String senderName = "sc.r";
}
