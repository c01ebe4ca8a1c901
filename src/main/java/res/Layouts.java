/*
 * Maps layout resource ids to Java constants. Most constant names match the resource names, but
 * materialCardItem, playerProgress and scrollText use camel case for underscored resources, so
 * search by the resource name.
 */
package res;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class Layouts {
    /**
     * The private constructor stops instances; the class holds only static ids.
     */
    private Layouts() {}

    public static final int fragment_date_picker = R.layout.fragment_date_picker;
    public static final int fragment_day_selection = R.layout.fragment_day_selection;
    public static final int fragment_gate = R.layout.fragment_gate;
    public static final int fragment_routing_route = R.layout.fragment_routing_route;
    public static final int tabbed_viewpager = R.layout.tabbed_viewpager;
    public static final int include = R.layout.include;
    public static final int materialCardItem = R.layout.material_card_item;
    public static final int player = R.layout.player;
    public static final int playerProgress = R.layout.player_progress;
    public static final int scrollText = R.layout.scroll_text;
}
