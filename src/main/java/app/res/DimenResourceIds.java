/*
 * Stores resource ids in public static int fields that are not final, so code can reassign any of
 * them and later readers see the new value. Each numbered field starts at the literal value
 * written in its name. The named fields copy menu resource ids from R.menu when the class loads. A
 * numbered id can be found by writing it into a field name.
 */
package app.res;

public final class DimenResourceIds {
    /**
     * Ids with no field, such as 2131755009 or 2131755013, have no declaration here.
     */
    public static int id2131755008 = 2131755008;
    public static int id2131755010 = 2131755010;
    public static int id2131755011 = 2131755011;
    public static int id2131755012 = 2131755012;
    public static int id2131755014 = 2131755014;
    public static int id2131755015 = 2131755015;
    public static int id2131755016 = 2131755016;
    public static int id2131755017 = 2131755017;
    public static int id2131755019 = 2131755019;
    public static int id2131755020 = 2131755020;
    public static int id2131755022 = 2131755022;
    public static int id2131755025 = 2131755025;
    public static int id2131755026 = 2131755026;
    public static int id2131755027 = 2131755027;
    public static int id2131755028 = 2131755028;
    public static int id2131755029 = 2131755029;
    public static int id2131755030 = 2131755030;
    public static int id2131755034 = 2131755034;
    public static int id2131755036 = 2131755036;
    public static int id2131755039 = 2131755039;
    public static int id2131755040 = 2131755040;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int NOTE_LIST_MENU = R.menu.note_list_menu;
    /**
     * NOTE_LIST_MENU above, this field and the ones after it are assignable static ints read from
     * R.menu, even though NOTE_LIST_MENU is written in constant-style capitals.
     */
    public static int demo_product_detail_menu = R.menu.demo_product_detail_menu;
    public static int editProfileMenu = R.menu.edit_profile_menu;
    public static int edition_detail = R.menu.edition_detail;
    public static int export_menu = R.menu.export_menu;
    public static int i = R.menu.i;
    public static int listSelectionMenu = R.menu.list_selection_menu;
    public static int menu_ticket_wallet = R.menu.menu_ticket_wallet;
    public static int solrarix = R.menu.solrarix;
    public static int timeline_menu = R.menu.timeline_menu;
    public static int user_profile_detail = R.menu.user_profile_detail;
}
