/*
 * Lets code name string resources through AppStrings instead of R.string; R lives in this same
 * package, so it is used without an import, and each constant holds the int that R gives for its
 * resource.
 */
package app.res;

/** Resource ids (strings) read by the code, each the id of the resource of that name. */
public final class AppStrings {
    /**
     * Private and never called, so the class is only ever used through its static fields.
     */
    private AppStrings() {}

    public static final int categoryListTitle = R.string.categoryListTitle;
    public static final int defaultLabel = R.string.defaultLabel;
    public static final int filterEventDate = R.string.filterEventDate;
    public static final int filterExhibitor = R.string.filterExhibitor;
    public static final int filterProduct = R.string.filterProduct;
    public static final int filterPromotion = R.string.filterPromotion;
    public static final int parentCategoryFormat = R.string.parentCategoryFormat;
    /**
     * The quick_filter_ ids keep their resources' snake_case names, unlike the camelCase ids
     * around them; each field name must match its R.string name exactly for the line to compile.
     */
    public static final int quick_filter_all = R.string.quick_filter_all;
    public static final int quick_filter_contacts = R.string.quick_filter_contacts;
    public static final int quick_filter_favorites = R.string.quick_filter_favorites;
    public static final int quick_filter_my_country = R.string.quick_filter_my_country;
    public static final int quick_filter_my_languages = R.string.quick_filter_my_languages;
    public static final int quick_filter_recommended = R.string.quick_filter_recommended;
    public static final int quick_filter_requests = R.string.quick_filter_requests;
    public static final int searchPlaceholder = R.string.searchPlaceholder;
    public static final int today = R.string.today;
    public static final int videoAccessInfo = R.string.videoAccessInfo;
    public static final int videoAccessRequested = R.string.videoAccessRequested;
    public static final int videoRequestAccess = R.string.videoRequestAccess;
    public static final int videoTicketAction = R.string.videoTicketAction;
}
