/*
 * Holds fourteen numbered resource ids, each equal to its own name, plus fourteen dimension
 * resource ids copied from R.dimen when the class initializes. Every field is public, static and
 * not final. A value read here is therefore whatever was last assigned, and by default it is the
 * literal or the R.dimen id.
 */
package app.res;

public final class DrawableResourceIds {
    public static int id2131165378 = 2131165378;
    public static int id2131165392 = 2131165392;
    public static int id2131165393 = 2131165393;
    public static int id2131166137 = 2131166137;
    public static int id2131166145 = 2131166145;
    public static int id2131166146 = 2131166146;
    public static int id2131166147 = 2131166147;
    public static int id2131166149 = 2131166149;
    public static int id2131166150 = 2131166150;
    public static int id2131166151 = 2131166151;
    public static int id2131166152 = 2131166152;
    public static int id2131166153 = 2131166153;
    public static int id2131166155 = 2131166155;
    public static int id2131166157 = 2131166157;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int cellSpacing = R.dimen.cellSpacing;
    /**
     * Several timeline sizes come in pairs, such as column width and row height, each with a
     * _compact twin. Both ids of a pair live side by side, so a caller can choose either variant
     * from this class.
     */
    public static int paddingSmall = R.dimen.paddingSmall;
    public static int side_button_size = R.dimen.side_button_size;
    public static int swipe_action_width = R.dimen.swipe_action_width;
    public static int timeline_column_width = R.dimen.timeline_column_width;
    public static int timeline_column_width_compact = R.dimen.timeline_column_width_compact;
    public static int timeline_gap = R.dimen.timeline_gap;
    public static int timeline_header_height = R.dimen.timeline_header_height;
    public static int timeline_label_width = R.dimen.timeline_label_width;
    public static int timeline_marker_height = R.dimen.timeline_marker_height;
    public static int timeline_now_line_width = R.dimen.timeline_now_line_width;
    public static int timeline_row_height = R.dimen.timeline_row_height;
    public static int timeline_row_height_compact = R.dimen.timeline_row_height_compact;
    public static int timeline_section_height = R.dimen.timeline_section_height;
}
