/*
 * Collects the string resource ids the code uses in one holder, so callers refer to AppStrings
 * instead of R.string directly.
 */
package strings;

import app.res.R;

/** Resource ids (strings) read by the code, each the id of the resource of that name. */
public final class AppStrings {
    /**
     * Only static fields are held here, and the private constructor keeps the class from being
     * instantiated.
     */
    private AppStrings() {}

    public static final int INVITEES_SECTION_TITLE = R.string.INVITEES_SECTION_TITLE;
    public static final int ORGANIZER_SECTION_TITLE = R.string.ORGANIZER_SECTION_TITLE;
    public static final int collapseLabel = R.string.collapseLabel;
    public static final int createdInOrganization = R.string.createdInOrganization;
    public static final int documentButtonLabel = R.string.documentButtonLabel;
    public static final int editCalendarEntryTitle = R.string.editCalendarEntryTitle;
    public static final int expandLabel = R.string.expandLabel;
    public static final int missingInputMessage = R.string.missingInputMessage;
    public static final int missingInputTitle = R.string.missingInputTitle;
    public static final int newCalendarEntryTitle = R.string.newCalendarEntryTitle;
    public static final int requiredErrorLabel = R.string.requiredErrorLabel;
}
