/*
 * Page item that opens a URL outside the app through an ACTION_VIEW intent rather than a fragment.
 * setUrl keeps the raw URL for the intent and stores a normalized copy in the arguments, which
 * both tracking paths read. showOnScreen records an external-link action with the analytics
 * tracker. It then hands the intent to AppUtils.startIntent, with or without a chooser.
 */
package app.pageitems;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class ExternalLinkPageItem extends PageItem {

	@Inject
	ExternalLinkPageItem() {}

	@Override
    protected void openInActivity(Class<? extends BaseActivity> activityClass) {
        super.openInActivity(null);
    }

	@Override
	protected void showOnScreen(Class<? extends BaseActivity> activityClass) {

		// Nothing is tracked or started for a null url, meaning setUrl was never called or was
		// given null.
		if (url == null) {
			Log.w("ExternalLinkPageItem", "tried to open null url");
			return;
		}
		TrackingParams tracking = new TrackingParams(getAction(), AnalyticsTracker.UserAction.EXTERNAL_LINK_OPEN.toString(), getCategory(), null, getArguments().getString("url"), null);
		AnalyticsTracker.getInstance().trackAction(tracking);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Parses the raw url, not the normalized one in the arguments, so a relative path reaches
		// the intent without the files prefix.
		Uri data = Uri.parse(url);
		intent.setData(data);
		AppUtils.startIntent(intent, useChooser);
	}

	@Override
	protected Fragment createFragment() {

		// Returns null because this item opens its content outside the app.
		return null;
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {

		return new TrackingParams(getAction(), getLabel(), getCategory(), null, getArguments().getString("url"), null);
	}

	void setUseChooser(boolean useChooser) {

		this.useChooser = useChooser;
	}

	void setUrl(String url) {

		this.url = url;
		getArguments().putString("url", normalizeUrl(url));
	}

	private String normalizeUrl(String url) {

		// Blank or null input stores null under "url".
		if (AppUtils.isNullOrBlank(url)) return null;

		return !url.startsWith("http") && !url.startsWith("file:///android_asset/") && !url.startsWith("file:///data/data/") ?
				AppUtils.getFilesUrl() + url : url;
	}

	private String getCategory() { return AnalyticsTracker.ContentType.URL.toString(); }
	private String getAction() { return AnalyticsTracker.PageKind.EXTERNAL_LINK.toString(); }
	private String getLabel() { return AnalyticsTracker.ScreenType.EXTERNAL_LINK.toString(); }

	private String url;
	private boolean useChooser;
}
