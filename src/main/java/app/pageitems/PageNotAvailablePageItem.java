/*
 * Fallback page item that shows a LayoutFragment and tracks itself with the PAGE_NOT_AVAILABLE
 * action, label and category.
 */
package app.pageitems;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.ui.LayoutFragment;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class PageNotAvailablePageItem extends PageItem {

	@Inject
	PageNotAvailablePageItem() {}

	@Override
	protected Fragment createFragment() {

		// Creates a new LayoutFragment on each call, and this method sets no arguments on it.
		return new LayoutFragment();
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {

		// Only the action, label and category are set, and the remaining tracking fields stay
		// null.
		return new TrackingParams(getAction(), getLabel(), getCategory(), null, null, null);
	}

	private String getCategory() { return AnalyticsTracker.ContentType.PAGE_NOT_AVAILABLE.toString(); }
	private String getAction() { return AnalyticsTracker.PageKind.PAGE_NOT_AVAILABLE.toString(); }
	private String getLabel() { return AnalyticsTracker.ScreenType.PAGE_NOT_AVAILABLE.toString(); }
}
