/*
 * Gathers string ids for the app.resources package, reading them from the R class imported from
 * app.res, because R is not in this package.
 */
package app.resources;

import app.res.R;

/** Resource ids (strings) read by the code, each the id of the resource of that name. */
public final class AppStrings {
    /**
     * Private, so no instance exists.
     */
    private AppStrings() {}

    public static final int confirmButton = R.string.confirmButton;
    public static final int dateTimeTitle = R.string.dateTimeTitle;
    /**
     * The decline and leave dialogs each take four ids here: title, message, positive and
     * negative.
     */
    public static final int declineDialogMessage = R.string.declineDialogMessage;
    public static final int declineDialogNegative = R.string.declineDialogNegative;
    public static final int declineDialogPositive = R.string.declineDialogPositive;
    public static final int declineDialogTitle = R.string.declineDialogTitle;
    public static final int leaveDialogMessage = R.string.leaveDialogMessage;
    public static final int leaveDialogNegative = R.string.leaveDialogNegative;
    public static final int leaveDialogPositive = R.string.leaveDialogPositive;
    public static final int leaveDialogTitle = R.string.leaveDialogTitle;
    public static final int noLocationText = R.string.noLocationText;
    public static final int notesTitle = R.string.notesTitle;
    public static final int removeMessage = R.string.removeMessage;
}
