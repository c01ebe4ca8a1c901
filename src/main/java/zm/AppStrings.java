package zm;

import app.res.R;

/** Resource ids (strings) read by the code, each the id of the resource of that name. */
public final class AppStrings {
    private AppStrings() {}

    public static final int today = R.string.today;
}
