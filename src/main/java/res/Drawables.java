package res;

import app.res.R;

/** Resource ids (colours, drawables) read by the code, each the id of the resource of that name. */
public final class Drawables {
    private Drawables() {}

    public static final int background = R.drawable.background;
    public static final int colorAccent = R.color.colorAccent;
    public static final int trailingIcon = R.drawable.trailing_icon;
}
