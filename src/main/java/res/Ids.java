package res;

import app.res.R;

/** Resource ids (view and menu item ids) read by the code, each the id of the resource of that name. */
public final class Ids {
    private Ids() {}

    public static final int content_layout = R.id.content_layout;
    public static final int route_page_container = R.id.route_page_container;
    public static final int sheet_route_info = R.id.sheet_route_info;
}
