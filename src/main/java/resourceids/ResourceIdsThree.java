/*
 * Two public static int resource ids, firstId and secondId, both reassignable.
 */
package resourceids;

public final class ResourceIdsThree {
    public static int firstId  = 0x7f0e0034;
    public static int secondId = 0x7f0e0035;
}
