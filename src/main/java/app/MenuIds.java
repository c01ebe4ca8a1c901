package app;

import app.res.R;

/** Resource ids (menus) read by the code, each the id of the resource of that name. */
public final class MenuIds {
    private MenuIds() {}

    public static final int search_view = R.menu.search_view;
}
