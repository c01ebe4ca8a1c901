package core;

import app.res.R;

/** Resource ids (menus) read by the code, each the id of the resource of that name. */
public final class MenuIds {
    private MenuIds() {}

    public static final int menu_search = R.menu.menu_search;
}
