/*
 * Concrete navigation page on BasePage. Its tracking reports only the navigation content type and
 * leaves the other five parameters null.
 */
package navigation2;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class NavigationPage extends BasePage {

    @Inject
    NavigationPage() {
    }

    @Override
    @NonNull
    public TrackingParams getTracking() {
        return new TrackingParams(null, null, AnalyticsTracker.ContentType.NAVIGATION.toString(), null, null, null);
    }
}
