package bannerresources;

import app.res.R;

/** Resource ids (dimensions) read by the code, each the id of the resource of that name. */
public final class BannerDimensions {
    private BannerDimensions() {}

    public static final int topBarHeight = R.dimen.topBarHeight;
}
