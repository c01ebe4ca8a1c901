package bannerresources;

import app.res.R;

/** Resource ids (view and menu item ids) read by the code, each the id of the resource of that name. */
public final class BannerIds {
    private BannerIds() {}

    public static final int bannerImage = R.id.bannerImage;
    public static final int bottomImage = R.id.bottomImage;
    public static final int closeButton = R.id.closeButton;
    public static final int topImage = R.id.topImage;
}
