package resources;

import app.res.R;

/** Resource ids (menus) read by the code, each the id of the resource of that name. */
public final class AppMenus {
    private AppMenus() {}

    public static final int editCalendarEntry = R.menu.edit_calendar_entry;
}
