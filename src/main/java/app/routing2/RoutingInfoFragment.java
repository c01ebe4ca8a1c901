/*
 * Page item for routing info that is hidden by default. Its fragment comes from
 * FragmentInjectorTarget's builder with no options set.
 */
package app.routing2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

import app.pages.PageItem;
import app.routing3.FragmentInjectorTarget;

public class RoutingInfoFragment extends PageItem {
    @Inject
    RoutingInfoFragment() {
    }

    @Override
    protected Fragment createFragment() {
        return FragmentInjectorTarget.builder().build();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        // The arguments are the string forms of the ROUTING_INFO constants of PageKind, ScreenType
        // and ContentType, in that order, followed by three nulls.
        return new TrackingParams(screenName(), sectionName(), actionName(), null, null, null);
    }

    @Override
    public boolean isHiddenByDefault() {
        return true;
    }

    private String actionName() {
        return AnalyticsTracker.ContentType.ROUTING_INFO.toString();
    }

    private String screenName() {
        return AnalyticsTracker.PageKind.ROUTING_INFO.toString();
    }

    private String sectionName() {
        return AnalyticsTracker.ScreenType.ROUTING_INFO.toString();
    }
}
