/*
 * Holds nineteen numbered resource ids, each equal to its name, plus ten plural-string resource
 * ids copied from R.plurals when the class loads. Every field is static and assignable.
 */
package app.res;

public final class StyleResourceIds {
    /**
     * Not final: code can reassign it at run time, and readers then see the new value.
     */
    public static int id2131886080 = 2131886080;
    public static int id2131886081 = 2131886081;
    public static int id2131886082 = 2131886082;
    public static int id2131886083 = 2131886083;
    public static int id2131886084 = 2131886084;
    public static int id2131886086 = 2131886086;
    public static int id2131886087 = 2131886087;
    public static int id2131886088 = 2131886088;
    public static int id2131886092 = 2131886092;
    public static int id2131886093 = 2131886093;
    public static int id2131886094 = 2131886094;
    public static int id2131886095 = 2131886095;
    public static int id2131886097 = 2131886097;
    public static int id2131886098 = 2131886098;
    public static int id2131886099 = 2131886099;
    public static int id2131886100 = 2131886100;
    public static int id2131886101 = 2131886101;
    public static int id2131886102 = 2131886102;
    public static int id2131886103 = 2131886103;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int exhibitorCount = R.plurals.exhibitorCount;
    /**
     * A plurals id selects a quantity string. Resources.getQuantityString(id, n) picks the form
     * that fits count n, for example one English form for 1 and another for 5.
     */
    public static int exhibitors_scheduled = R.plurals.exhibitors_scheduled;
    public static int l = R.plurals.l;
    public static int newsCount = R.plurals.newsCount;
    public static int productCount = R.plurals.productCount;
    public static int scheduled_count = R.plurals.scheduled_count;
    public static int stand_linked_entity_count = R.plurals.stand_linked_entity_count;
    public static int stand_linked_item_count = R.plurals.stand_linked_item_count;
    public static int stand_placement_count = R.plurals.stand_placement_count;
    public static int video_count = R.plurals.video_count;
}
