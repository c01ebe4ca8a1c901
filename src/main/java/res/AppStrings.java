package res;

import app.res.R;

/** Resource ids (strings) read by the code, each the id of the resource of that name. */
public final class AppStrings {
    private AppStrings() {}

    public static final int appUpdateDownloaded = R.string.appUpdateDownloaded;
    public static final int availability_title = R.string.availability_title;
    public static final int install = R.string.install;
}
