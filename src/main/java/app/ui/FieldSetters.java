/*
 * Holds static setters that each write one dependency straight into a NavigationPageFragment
 * field: the banner provider, the app settings, the share manager and the icon provider. None of
 * them checks its argument, so a null value is stored as given.
 */
package app.ui;

import app.res.AppSettings;
import app.share.ShareManager;
import app.sponsor2.SponsorBannerProvider;
import icon.IconProvider;

public final class FieldSetters {
    public static void setFirstField(NavigationPageFragment instance, SponsorBannerProvider bannerHandler) {
        instance.bannerHandler = bannerHandler;
    }

    public static void setSecondField(NavigationPageFragment instance, AppSettings settings) {
        instance.settings = settings;
    }

    public static void setThirdField(NavigationPageFragment instance, ShareManager shareManager) {
        instance.shareManager = shareManager;
    }

    public static void setFourthField(NavigationPageFragment instance, IconProvider svgIconProvider) {
        instance.svgIconProvider = svgIconProvider;
    }
}
