package app.playres;

import app.res.R;

/** Resource ids (strings) read by the code, each the id of the resource of that name. */
public final class StringIds {
    private StringIds() {}

    public static final int packageMarker = R.string.packageMarker;
}
