package resources;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class LayoutIds {
    private LayoutIds() {}

    public static final int badge = R.layout.badge;
    public static final int titled_card = R.layout.titled_card;
    public static final int titled_card_toggle = R.layout.titled_card_toggle;
}
