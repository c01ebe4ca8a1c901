package resources;

import app.res.R;

/** Resource ids (strings) read by the code, each the id of the resource of that name. */
public final class AppStrings {
    private AppStrings() {}

    public static final int discardCreateMessage = R.string.discardCreateMessage;
    public static final int discardCreatePositive = R.string.discardCreatePositive;
    public static final int discardCreateTitle = R.string.discardCreateTitle;
    public static final int filter_section_title = R.string.filter_section_title;
    public static final int notificationsTabAnnouncements = R.string.notificationsTabAnnouncements;
    public static final int notificationsTabPersonal = R.string.notificationsTabPersonal;
    public static final int schedule_filter_title = R.string.schedule_filter_title;
    public static final int textId = R.string.textId;
}
