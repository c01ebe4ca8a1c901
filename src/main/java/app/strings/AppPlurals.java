package app.strings;

import app.res.R;

/** Resource ids (plurals) read by the code, each the id of the resource of that name. */
public final class AppPlurals {
    private AppPlurals() {}

    public static final int INVITEES = R.plurals.INVITEES;
}
