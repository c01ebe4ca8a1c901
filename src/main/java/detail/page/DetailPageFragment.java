/*
 * Page item for one detail page: it shows a FragmentInjectorTarget and reports custom-entity
 * detail tracking that carries the page id, which the builder stored in its arguments under
 * "detailPageId".
 */
package detail.page;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.ui.FragmentInjectorTarget;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class DetailPageFragment extends PageItem {
    @Inject
    DetailPageFragment() {

    }

    private String trackingCategory() {
        return AnalyticsTracker.ContentType.CUSTOM_ENTITY.toString();
    }

    private String trackingAction() {
        return AnalyticsTracker.PageKind.CUSTOM_ENTITY_DETAILS.toString();
    }

    private String trackingLabel() {
        return AnalyticsTracker.ScreenType.DETAILS.toString();
    }

    @Override
    protected Fragment createFragment() {
        return new FragmentInjectorTarget();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        // Reads the id from the same argument key that setDetailPageId writes; the other tracking
        // values are fixed.
        return new TrackingParams(trackingAction(), trackingLabel(), trackingCategory(), null, getArguments().getString("detailPageId"), null);
    }

    void setDetailPageId(String id) {
        getArguments().putString("detailPageId", id);
    }
}
