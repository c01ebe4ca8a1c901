/*
 * Routing page item, hidden by default, whose fragment is a GeneratedDatePickerFragment that opens
 * on a chosen tab with an optional initial date. The tab type starts as LAST_USED and the date as
 * null until the setters change them. Tracking uses the ROUTING page kind, the TABS screen type
 * and the ROUTING_TABS content type.
 */
package app.routing2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import java.util.Date;

import javax.inject.Inject;

import app.pages.PageItem;
import app.routing3.GeneratedDatePickerFragment;

public class TabsFragment extends PageItem {
    private TabType tabType = TabType.LAST_USED;
    private Date date = null;

    @Inject
    TabsFragment() {
    }

    @Override
    protected Fragment createFragment() {

        // The fields are read only at the moment the fragment is created, so setters called
        // afterwards do not change a fragment that already exists.
        return GeneratedDatePickerFragment.builder().setStartMode(tabType)
                .setInitialDate(date)
                .build();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(screenName(), sectionName(), actionName(), null, null, null);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Passing null replaces the LAST_USED default with null, which is what TabsFragmentBuilder
     * does when no tab type was set.
     */
    public void setTabType(TabType tabType) {
        this.tabType = tabType;
    }

    @Override
    public boolean isHiddenByDefault() {
        return true;
    }

    private String actionName() {
        return AnalyticsTracker.ContentType.ROUTING_TABS.toString();
    }

    private String screenName() {
        return AnalyticsTracker.PageKind.ROUTING.toString();
    }

    private String sectionName() {
        return AnalyticsTracker.ScreenType.TABS.toString();
    }

    public enum TabType {
        DESTINATIONS,
        ROUTE,
        LAST_USED
    }
}
