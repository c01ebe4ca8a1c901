/*
 * Page item that shows a PrivacySettingsFragment and reports tracking built from the analytics
 * tracker's OPTIONS values.
 */
package app.pageitems;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.ui.PrivacySettingsFragment;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class OptionsPageItem extends PageItem {

    @Inject
    OptionsPageItem() {}

    @Override
    protected Fragment createFragment() {
        // Creates a new fragment on every call, and this item keeps no instance.
        return new PrivacySettingsFragment();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        // No url or other detail is attached, only the action, label and category.
        return new TrackingParams(getAction(), getLabel(), getCategory(), null, null, null);
    }

    private String getCategory() { return AnalyticsTracker.ContentType.OPTIONS.toString(); }
    private String getAction() { return AnalyticsTracker.PageKind.OPTIONS.toString(); }
    private String getLabel() { return AnalyticsTracker.ScreenType.OPTIONS.toString(); }
}
