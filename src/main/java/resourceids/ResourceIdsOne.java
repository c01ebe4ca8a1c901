/*
 * Holds two mutable static int resource ids named firstId and secondId.
 */
package resourceids;

public final class ResourceIdsOne {
    public static int firstId  = 0x7f08008d;
    public static int secondId = 0x7f08008e;
}
