package bannerresources;

import app.res.R;

/** Resource ids (layouts) read by the code, each the id of the resource of that name. */
public final class BannerLayouts {
    private BannerLayouts() {}

    public static final int splash = R.layout.splash;
}
