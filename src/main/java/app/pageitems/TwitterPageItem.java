/*
 * Page item that opens a Twitter account or hashtag outside the app. setHashOrAccount splits its
 * input into an account or a hashtag. showOnScreen then picks an app deep link if the Twitter app
 * package is found, or a web URL otherwise. It passes the resulting intent to
 * AppUtils.confirmAndStartIntent.
 */
package app.pageitems;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class TwitterPageItem extends PageItem {

	@Inject
	TwitterPageItem() {}

	@Override
	protected void openInActivity(Class<? extends BaseActivity> activityClass) {
		super.openInActivity(null);
	}

	@Override
    protected void showOnScreen(Class<? extends BaseActivity> activityClass) {

        Intent intent;

        try {

            // throws if the Twitter app is not installed
            AppUtils.getAppContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
            // An account takes precedence, and the hashtag branch runs whenever account is null.
            if (account != null) {

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + account));
                // NEW_TASK is added only to the app deep links, not to the web fallbacks.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {

                // %23 is the percent-encoded #, so the search looks up the hashtag itself.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://search?query=%23" + hashtag));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } catch (Exception e) {

			// Any exception from the package lookup, not just a missing app, lands here and
			// switches to web URLs.
			if (account != null) {

				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/user?screen_name=" + account));
			} else {

				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/hashtag/" + hashtag));
			}
        }

        AppUtils.confirmAndStartIntent(intent);
    }

	@Override
	protected Fragment createFragment() {

		return null;
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {

		// For a hashtag item, account is null, so no detail is tracked.
		return new TrackingParams(getAction(), getLabel(), getCategory(), null, account, null);
	}

	void setHashOrAccount(String hashOrAccount) {

		// "@expo" yields account "expo". Any other string loses its first character, so "#expo"
		// yields hashtag "expo". Null or empty input throws before anything is stored.
		if (hashOrAccount.startsWith("@")) {

			account = hashOrAccount.substring(1);
			hashtag = null;
		} else {

			hashtag = hashOrAccount.substring(1);
			account = null;
		}

		// The original string, prefix included, is kept in the arguments.
		getArguments().putString("hash_or_account", hashOrAccount);
	}

	private String getCategory() { return AnalyticsTracker.ContentType.TWITTER.toString(); }
	private String getAction() { return AnalyticsTracker.PageKind.TWITTER.toString(); }
	private String getLabel() { return AnalyticsTracker.ScreenType.TWITTER.toString(); }

	private String account;
	private String hashtag;

}
