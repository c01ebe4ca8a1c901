package resources;

import app.res.R;

/** Resource ids (view and menu item ids) read by the code, each the id of the resource of that name. */
public final class AppIds {
    private AppIds() {}

    public static final int menuSave = R.id.menuSave;
}
