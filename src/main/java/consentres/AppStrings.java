package consentres;

import app.res.R;

/** Resource ids (strings) read by the code, each the id of the resource of that name. */
public final class AppStrings {
    private AppStrings() {}

    public static final int acceptAllLabel = R.string.acceptAllLabel;
    public static final int acceptLabel = R.string.acceptLabel;
    public static final int declineLabel = R.string.declineLabel;
    public static final int emptyContentMessage = R.string.emptyContentMessage;
}
