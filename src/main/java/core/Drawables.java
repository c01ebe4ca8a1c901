package core;

import app.res.R;

/** Resource ids (drawables) read by the code, each the id of the resource of that name. */
public final class Drawables {
    private Drawables() {}

    public static final int heading_circle = R.drawable.heading_circle;
    public static final int heading_marker = R.drawable.heading_marker;
}
