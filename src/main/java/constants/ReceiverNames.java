/*
 * Holds a receiver name in a public static field that is not final, so any code can reassign it at
 * runtime.
 */
package constants;

public final class ReceiverNames {
    public static String receiverName = "sc.r";
}
