package app;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class LayoutIds {
    private LayoutIds() {}

    public static final int emptyListLayout = R.layout.empty_list_layout;
}
