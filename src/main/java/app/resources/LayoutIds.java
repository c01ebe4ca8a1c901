package app.resources;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class LayoutIds {
    private LayoutIds() {}

    public static final int dateTimeItem = R.layout.date_time_item;
    public static final int locationItem = R.layout.location_item;
    public static final int notesItem = R.layout.notes_item;
}
