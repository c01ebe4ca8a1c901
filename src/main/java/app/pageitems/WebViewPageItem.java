/*
 * Page item that shows a WebPageFragment and keeps its settings as argument entries keyed url,
 * newsItemId and showShareButton. getTracking reads the url entry back, so setUrl has to run
 * before tracking is built.
 */
package app.pageitems;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.ui.WebPageFragment;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class WebViewPageItem extends PageItem {

	@Inject
	WebViewPageItem() {}

	@Override
	protected Fragment createFragment() {

		return new WebPageFragment();
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {

		return new TrackingParams(getAction(), getLabel(), getCategory(), null, getArguments().getString("url"), null);
	}

	void setNewsItemId(String newsItemId) {

		getArguments().putString("newsItemId", newsItemId);
	}

	void setShowShareButton(boolean show) {

		getArguments().putBoolean("showShareButton", show);
	}

	void setUrl(String url) {

		// Stored exactly as given. Any files-folder prefix is added by the caller before this
		// point.
		getArguments().putString("url", url);
	}

	private String getCategory() { return AnalyticsTracker.ContentType.WEB_VIEW.toString(); }
	private String getAction() { return AnalyticsTracker.PageKind.WEB_VIEW.toString(); }
	private String getLabel() { return AnalyticsTracker.ScreenType.WEB_VIEW.toString(); }
}
