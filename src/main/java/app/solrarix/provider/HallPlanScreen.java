/*
 * Decides how a hall plan request is displayed. openInActivity shows a coming-soon page unless the
 * dynamic config allows the plan or the debug store forces it on. showOnScreen then checks for the
 * requested hall's SVG: with no hall or no SVG it opens the overview HTML if present, otherwise
 * the only hall directly or a hall selector. Only when the SVG exists does it fall through to the
 * standard display, whose fragment comes from createFragment. The package-private setters store
 * the options in the arguments bundle under the keys that HallPlanFragment reads.
 */
package app.solrarix.provider;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.list.cellmanager.HallLinkCellManager;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import java.io.File;

import javax.inject.Inject;

import app.pages.PageItem;
import app.pages.PageManager;

import app.res.AppSettings;
import app.res.StringIds;

import app.runtime.DynamicConfigProvider;

import app.legacy.usecase.DebugModeStore;

import venue.Hall;

public class HallPlanScreen extends PageItem {
    @Inject
    AppSettings appSettings;
    @Inject
    DynamicConfigProvider session;
    @Inject
    DebugModeStore featureGate;

    private boolean showOverview;
    private PageManager navigator;

    @Inject
    HallPlanScreen(PageManager navigator) {
        this.navigator = navigator;
    }

    /**
     * Joins each key and its string value into a query string; {a=1, b=2} gives ?a=1&b=2, in
     * keySet order. An empty bundle leaves only "?", which the substring cuts down to "".
     */
    private String buildQueryString(Bundle params) {
        if(params == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        result.append("?");
        for (String key : params.keySet()) {
            result.append(key).append("=").append(params.getString(key)).append("&");
        }

        // Cuts off the final "&", or the lone "?" when the bundle has no keys.
        return result.substring(0, result.length() - 1);
    }

    /**
     * Sets showOverview: no hall name chooses the overview; an SVG named after the hall in the
     * files directory chooses the hall plan; in every other case the user sees the not-found
     * dialog, and the overview is chosen.
     */
    private void checkHallFileExists() {
        String hall = getArguments().getString("hallName");
        if (hall == null) {
            showOverview = true;
            return;
        }
        String path = AppUtils.getFilesPath() + hall + ".svg";
        File f = new File(path);
        if (f.exists()) {
            showOverview = false;
            return;
        }

        new AlertDialog.Builder(getCurrentActivity())
        .setTitle(StringIds.solrarix_not_found_title).setMessage(StringIds.solrarix_not_found_message).setNeutralButton(android.R.string.ok, null)
        .setIconAttribute(android.R.attr.dialogIcon).show();

        showOverview = true;
    }

    private void showComingSoon() {
        // A configured coming-soon page is used when the navigator knows it; otherwise the bundled
        // HTML asset is shown with the coming-soon title.
        String comingSoonPage = appSettings.getComingSoonPage();
        PageItem comingSoonDialog = navigator.findPageItem(comingSoonPage);
        if (comingSoonDialog != null) {
            comingSoonDialog.displayPageWithDefaultActivity();
            return;
        }

        String comingSoonUri = "file:///android_asset/comingsoon/comingSoon.html";
        PageItem pageItem = navigator.getFontLoader()
                .withUrl(comingSoonUri).withTitleRes(StringIds.coming_soon_title).build();
        pageItem.displayPageWithDefaultActivity();
    }

    private String getTrackingCategory() {
        return AnalyticsTracker.ContentType.HALL_PLAN.toString();
    }

    private String getTrackingAction() {
        // Reads showOverview, which is only set in showOnScreen, so before that it reports the
        // hall kind.
        return showOverview ? AnalyticsTracker.PageKind.HALL_PLAN_OVERVIEW.toString() : AnalyticsTracker.PageKind.HALL_PLAN_HALL.toString();
    }

    private String getTrackingType() {
        return AnalyticsTracker.ScreenType.HALL_PLAN.toString();
    }

    private void openHallPlan() {
        var halls = getCurrentActivity().getRealm().where(Hall.class).findAll();
        // With exactly one hall, its plan opens at once using the hall's code; zero or several
        // halls open the hall selector.
        if (halls.size() == 1) {
            var target = halls.get(0);
            var hallReportItem = navigator.getPreferences().withHallName(target.getCode()).build();
            showFragment(hallReportItem);
        } else {
            var hallSelectorPage = navigator.getAnalytics()
                    .withTitle(getTitle())
                    .withNavigationTarget(HallLinkCellManager.NavigationTarget.SOLRARIX)
                    .build();
            showFragment(hallSelectorPage);
        }
    }

    private boolean openOverviewIfPresent() {
        String hallPlanOverview = AppUtils.getFilesPath() + "solrarixOverview.html";
        boolean overviewPresent = new File(hallPlanOverview).exists();
        if (overviewPresent) {
            String queryString = buildQueryString(getArguments().getBundle("extraParams"));
            PageItem overviewPage = navigator.getFontLoader().withUrl("solrarixOverview.html" + queryString)
                    .withTitle(getTitle())
                    .fromFilesDir()
                    .build();
            // The fixed page id is set before removePageItem and showFragment, so both calls act
            // on that id.
            overviewPage.setPageId("hackySolrarixOverview");
            navigator.removePageItem(overviewPage);
            showFragment(overviewPage);
            return true;
        }
        return false;
    }

    private void showFragment(PageItem pageItem) {
        // Keeps the current navigation depth: as root when this page is the root, otherwise pushed
        // as a normal page.
        if (isRootPage()) {
            pageItem.displayAsRoot();
        } else {
            pageItem.displayPageWithDefaultActivity();
        }
    }

    @Override
    protected void openInActivity(@Nullable Class<? extends BaseActivity> activityClass) {
        // The plan opens when the config does not mark it as coming soon, or when the debug flag
        // forces it.
        var enableHallPlan = !session.getDynamicConfig().getHallPlanComingSoon() || featureGate.getHallPlanForceEnable();
        if (enableHallPlan) {
            super.openInActivity(activityClass);
        } else {
            showComingSoon();
        }
    }

    @Override
    protected void showOnScreen(Class<? extends BaseActivity> activityClass) {
        // Must run before the branch, because it sets showOverview.
        checkHallFileExists();
        if (showOverview) {
            boolean overviewPresent = openOverviewIfPresent();
            if (!overviewPresent) {
                openHallPlan();
            }
        } else {
            super.showOnScreen(activityClass);
        }
    }

    @Override
    protected Fragment createFragment() {
        return new HallPlanFragment();
    }


    @Override

    public @NonNull TrackingParams getTracking() {
        // The hall name goes into the last tracking field; it is null for the overview.
        return new TrackingParams(getTrackingAction(), getTrackingType(), getTrackingCategory(), null, null, getArguments().getString("hallName"));
    }

    void setHallName(String hallName) {
        // Writes null when no hall is given, which later leads checkHallFileExists to the
        // overview.
        getArguments().putString("hallName", hallName);
    }

    void setSelectedTopicDayId(String selectedTopicDay) {
        getArguments().putString("selectedTopicDayId", selectedTopicDay);
    }

    void setMarkedStandName(String markedStandName) {
        getArguments().putString("markedStandName", markedStandName);
    }

    void setWhereAmIStandId(String whereAmIStandId) {
        // A null or blank id is not written, so the key stays absent and the fragment reads null.
        if(!AppUtils.isNullOrBlank(whereAmIStandId)) {
            getArguments().putString("whereAmIStandId", whereAmIStandId);
        }
    }

    void setCategoryIds(String categories) {
        if (categories != null) {
            // A comma-separated string becomes the array; "a,b" gives ["a","b"]. Null leaves the
            // key absent, and the fragment then uses an empty set.
            getArguments().putStringArray("categoryIds", categories.split(","));
        }
    }

    @Override

    public boolean isHiddenByDefault() {
        return true;
    }

    @Override

    public String getTitle() {
        // A null or blank title falls back to the hall plan title resource.
        String title = super.getTitle();
        if (AppUtils.isNullOrBlank(title)) {
            return AppUtils.resString(StringIds.solrarix_title);
        }
        return title;
    }
}
