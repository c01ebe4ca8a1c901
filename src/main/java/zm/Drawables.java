package zm;

import app.res.R;

/** Resource ids (drawables) read by the code, each the id of the resource of that name. */
public final class Drawables {
    private Drawables() {}

    public static final int background = R.drawable.background;
}
