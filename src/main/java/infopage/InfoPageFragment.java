/*
 * Page item for an info page whose content fragment is a HallPlanFragment. It reports fixed
 * info-page tracking values and keeps its url and auto-rotate setting in the arguments bundle.
 * Both setters require getArguments() to be non-null, and setUrl makes relative paths absolute
 * before storing them.
 */
package infopage;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.ui.HallPlanFragment;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class InfoPageFragment extends PageItem {
	private String contentTypeName() {
		return AnalyticsTracker.ContentType.INFO_PAGE.toString();
	}

	private String pageKindName() {
		return AnalyticsTracker.PageKind.INFO_PAGE.toString();
	}

	private String screenTypeName() {
		return AnalyticsTracker.ScreenType.INFO_PAGE.toString();
	}

	@Inject
	InfoPageFragment() {
	}

	@Override
	protected Fragment createFragment() {
		return new HallPlanFragment();
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {
		return new TrackingParams(pageKindName(), screenTypeName(), contentTypeName(), null, getPageId(), null);
	}

	void setAutoRotate(boolean autoRotate) {
		getArguments().putBoolean("auto_rotate", autoRotate);
	}

	void setUrl(String uriString) {
		uriString = resolveUrl(uriString);
		getArguments().putString("url", uriString);
	}

	// Relative paths are resolved against the app's files URL
	private String resolveUrl(String relativeUrl) {
		if (!relativeUrl.startsWith("http")
				&& !relativeUrl.startsWith("file:///android_asset/")
				&& !relativeUrl.startsWith("file:///data/data/")) {
			relativeUrl = AppUtils.getFilesUrl() + relativeUrl;
		}
		return relativeUrl;
	}

}
