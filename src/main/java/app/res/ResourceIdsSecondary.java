package app.res;

/**
 * Resource identifier outside the range of {@link ResourceIdsPrimary}.
 */
public final class ResourceIdsSecondary {
    /**
     * 2131492907 is 0x7f0c002b: type byte 0x0c and entry 0x2b (43).
     */
    public static int id_7f0f002b = 2131492907;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int editionsGridColumns = R.integer.editionsGridColumns;
}
