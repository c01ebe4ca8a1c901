package app.res;

/** Resource ids (menus) read by the code, each the id of the resource of that name. */
public final class MenuResourceIds {
    private MenuResourceIds() {}

    public static final int ja_menu_fragment_favorites = R.menu.ja_menu_fragment_favorites;
    public static final int participantDates = R.menu.participant_dates;
}
