package app.res;

/** Resource ids (menus) read by the code, each the id of the resource of that name. */
public final class MenuIds {
    private MenuIds() {}

    public static final int article = R.menu.article;
    public static final int main = R.menu.main;
    public static final int mapSearchListFilter = R.menu.map_search_list_filter;
    public static final int search = R.menu.search;
    public static final int solraRix = R.menu.solra_rix;
}
