package app.res;

/** Resource ids (colours) read by the code, each the id of the resource of that name. */
public final class AppColors2 {
    private AppColors2() {}

    public static final int accuracyFillOtherLevel = R.color.accuracyFillOtherLevel;
    public static final int accuracyFillSameLevel = R.color.accuracyFillSameLevel;
    public static final int accuracyStrokeOtherLevel = R.color.accuracyStrokeOtherLevel;
    public static final int accuracyStrokeSameLevel = R.color.accuracyStrokeSameLevel;
    public static final int badgeColor = R.color.badgeColor;
    public static final int countBadgeColor = R.color.countBadgeColor;
    public static final int favoriteBadgeColor = R.color.favoriteBadgeColor;
    public static final int sheet_background = R.color.sheet_background;
}
