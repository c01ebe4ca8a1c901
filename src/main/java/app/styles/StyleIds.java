package app.styles;

import app.res.R;

/** Resource ids (styles) read by the code, each the id of the resource of that name. */
public final class StyleIds {
    private StyleIds() {}

    public static final int DEFAULT_STYLE = R.style.DEFAULT_STYLE;
}
