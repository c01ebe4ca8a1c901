package core;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class Layouts {
    private Layouts() {}

    public static final int view_rotation_marker = R.layout.view_rotation_marker;
}
