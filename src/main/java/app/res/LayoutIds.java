package app.res;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class LayoutIds {
    private LayoutIds() {}

    public static final int fragmentMapSearchListFilter = R.layout.fragment_map_search_list_filter;
}
