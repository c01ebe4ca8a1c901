package resources;

import app.res.R;

/** Resource ids (view and menu item ids) read by the code, each the id of the resource of that name. */
public final class ViewIds {
    private ViewIds() {}

    public static final int badge_icon = R.id.badge_icon;
    public static final int badge_text = R.id.badge_text;
    public static final int card_collapsible_content = R.id.card_collapsible_content;
    public static final int card_content = R.id.card_content;
    public static final int card_divider_layout = R.id.card_divider_layout;
    public static final int card_icon = R.id.card_icon;
    public static final int card_link = R.id.card_link;
    public static final int card_primary_content = R.id.card_primary_content;
    public static final int card_subtitle = R.id.card_subtitle;
    public static final int card_title = R.id.card_title;
    public static final int card_toggle_container = R.id.card_toggle_container;
    public static final int toggle_icon = R.id.toggle_icon;
    public static final int toggle_label = R.id.toggle_label;
}
