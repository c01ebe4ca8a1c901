package resources;

import app.res.R;

/** Resource ids (drawables) read by the code, each the id of the resource of that name. */
public final class DrawableIds {
    private DrawableIds() {}

    public static final int ic_expand_less = R.drawable.ic_expand_less;
    public static final int ic_expand_more = R.drawable.ic_expand_more;
}
