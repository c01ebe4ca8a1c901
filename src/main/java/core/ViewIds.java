package core;

import app.res.R;

/** Resource ids (view and menu item ids) read by the code, each the id of the resource of that name. */
public final class ViewIds {
    private ViewIds() {}

    public static final int heading_circle_image = R.id.heading_circle_image;
    public static final int heading_marker_image = R.id.heading_marker_image;
}
