package app.res;

/** Resource ids (drawables) read by the code, each the id of the resource of that name. */
public final class DrawableIds {
    private DrawableIds() {}

    public static final int event_placeholder = R.drawable.event_placeholder;
    public static final int ic_close = R.drawable.ic_close;
    public static final int ic_header_calendar = R.drawable.ic_header_calendar;
    public static final int ic_show_all = R.drawable.ic_show_all;
    public static final int placeholder_product = R.drawable.placeholder_product;
}
