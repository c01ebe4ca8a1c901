/*
 * Pairs arrays of attribute ids with index constants so each attribute's slot in its array can be
 * found. Each int[] lists attribute ids in a fixed order. Every field named <array>_attr<id> holds
 * the position of that id within that array. The named fields at the end copy arrays and index
 * values of the same kind from R.styleable for several custom views.
 */
package app.res;

public final class StyleableResourceIds {
    /**
     * Position 3 (16843296) has no index constant, so the next constant is 4. Inserting, removing
     * or reordering an element shifts every later position, and all constants after it must change
     * with the array.
     */
    public static int[] styleable16842904 = { 16842904, 16842906, 16843088, 16843296, 2130969742, 2130969743, 2130969744, 2130969748, 2130969749, 2130969751 };
    public static int styleable16842904_attr16842904 = 0;
    public static int styleable16842904_attr16842906 = 1;
    public static int styleable16842904_attr16843088 = 2;
    public static int styleable16842904_attr2130969742 = 4;
    public static int styleable16842904_attr2130969743 = 5;
    public static int styleable16842904_attr2130969744 = 6;
    public static int styleable16842904_attr2130969748 = 7;
    public static int styleable16842904_attr2130969749 = 8;
    public static int styleable16842904_attr2130969751 = 9;
    /**
     * Index constants belong to one array only. Attribute 2130970018 is at position 1 here but at
     * 7 in styleable2130968846, so an index must be used only with its own array.
     */
    public static int[] styleable2130969870 = { 2130969870, 2130970018 };
    public static int styleable2130969870_attr2130969870 = 0;
    public static int styleable2130969870_attr2130970018 = 1;
    /**
     * This array and styleable2130969212 have no index constants, so their positions must be
     * counted. For example, 2130969870 is at position 5 here and 2130970018 at 6.
     */
    public static int[] styleable2130969234 = { 2130969234, 2130969241, 2130969242, 2130969243, 2130969244, 2130969870, 2130970018 };
    public static int[] styleable2130968828 = { 2130968828 };
    public static int styleable2130968828_attr2130968828 = 0;
    public static int[] styleable2130969212 = { 2130969212 };
    public static int[] styleable2130969235 = { 2130969235, 2130969423, 2130969667, 2130969835 };
    public static int styleable2130969235_attr2130969235 = 0;
    public static int styleable2130969235_attr2130969423 = 1;
    public static int styleable2130969235_attr2130969667 = 2;
    public static int styleable2130969235_attr2130969835 = 3;
    public static int[] styleable2130968819 = { 2130968819, 2130969665 };
    public static int styleable2130968819_attr2130968819 = 0;
    public static int styleable2130968819_attr2130969665 = 1;
    public static int[] styleable2130968985 = { 2130968985, 2130969602, 2130969603 };
    public static int styleable2130968985_attr2130968985 = 0;
    public static int styleable2130968985_attr2130969602 = 1;
    public static int styleable2130968985_attr2130969603 = 2;
    public static int[] styleable2130968846 = { 2130968846, 2130968847, 2130968852, 2130969075, 2130969401, 2130969402, 2130969857, 2130970018 };
    public static int styleable2130968846_attr2130968846 = 0;
    public static int styleable2130968846_attr2130968847 = 1;
    public static int styleable2130968846_attr2130968852 = 2;
    public static int styleable2130968846_attr2130969075 = 3;
    public static int styleable2130968846_attr2130969401 = 4;
    public static int styleable2130968846_attr2130969402 = 5;
    public static int styleable2130968846_attr2130969857 = 6;
    public static int styleable2130968846_attr2130970018 = 7;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int[] CropImageView = R.styleable.CropImageView;
    /**
     * CropImageView_cropType is a position within the CropImageView array above. It means nothing
     * when applied to another array such as PieView.
     */
    public static int CropImageView_cropType = R.styleable.CropImageView_cropType;
    public static int[] PageSheet = R.styleable.PageSheet;
    public static int PageSheet_subtitle = R.styleable.PageSheet_subtitle;
    public static int PageSheet_title = R.styleable.PageSheet_title;
    public static int[] PieView = R.styleable.PieView;
    public static int PieView_backgroundColor = R.styleable.PieView_backgroundColor;
    public static int PieView_pieColor = R.styleable.PieView_pieColor;
    public static int[] TimeAwareDateTextView = R.styleable.TimeAwareDateTextView;
    public static int TimeAwareDateTextView_compact = R.styleable.TimeAwareDateTextView_compact;
    public static int TimeAwareDateTextView_dateStyle = R.styleable.TimeAwareDateTextView_dateStyle;
    public static int TimeAwareDateTextView_relative = R.styleable.TimeAwareDateTextView_relative;
    /**
     * The eight TitledCardView index fields below are all positions within this array and only
     * valid with it.
     */
    public static int[] TitledCardView = R.styleable.TitledCardView;
    public static int TitledCardView_collapseLabel = R.styleable.TitledCardView_collapseLabel;
    public static int TitledCardView_collapsed = R.styleable.TitledCardView_collapsed;
    public static int TitledCardView_collapsedCount = R.styleable.TitledCardView_collapsedCount;
    public static int TitledCardView_collapsible = R.styleable.TitledCardView_collapsible;
    public static int TitledCardView_expandLabel = R.styleable.TitledCardView_expandLabel;
    public static int TitledCardView_icon = R.styleable.TitledCardView_icon;
    public static int TitledCardView_subtitle = R.styleable.TitledCardView_subtitle;
    public static int TitledCardView_title = R.styleable.TitledCardView_title;
}
