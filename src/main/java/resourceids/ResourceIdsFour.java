/*
 * Two mutable static int resource ids, exposed as firstId and secondId.
 */
package resourceids;

public final class ResourceIdsFour {
    public static int firstId  = 0x7f150501;
    public static int secondId = 0x7f150502;
}
