package resources;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class AppLayouts {
    private AppLayouts() {}

    public static final int editCalendarEntry = R.layout.edit_calendar_entry;
}
