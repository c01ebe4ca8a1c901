package coreresources;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class CoreLayouts {
    private CoreLayouts() {}

    public static final int editCalendarEntryAvailability = R.layout.edit_calendar_entry_availability;
}
