/*
 * Exposes two reassignable static int resource ids, firstId and secondId.
 */
package resourceids;

public final class ResourceIdsTwo {
    public static int firstId  = 0x7f0b007c;
    public static int secondId = 0x7f0b067a;
}
