package app.res;

/** Resource ids (view and menu item ids) read by the code, each the id of the resource of that name. */
public final class ViewIds {
    private ViewIds() {}

    public static final int actionHome = R.id.actionHome;
    public static final int map = R.id.map;
    public static final int resetFilters = R.id.resetFilters;
}
