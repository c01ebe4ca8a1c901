/*
 * Activity page item that opens NavHostActivity_ on the match-interests navigation graph. Its
 * launch target, request code, extras and tracking are all fixed in the constructor rather than by
 * a builder.
 */
package app.pageitems;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.access.RequestCode;
import app.res.ColorResourceIds;
import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.activities.NavHostActivity_;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

@kotlin.Metadata
public class MatchProfileInterestsPageItem extends ActivityPageItem {

    @Inject
    MatchProfileInterestsPageItem() {
        // Set in the constructor, so every instance, whether injected or made by a module, already
        // has a launch target.
        setActivityClass2(NavHostActivity_.class);
        setRequestCode(RequestCode.MATCH_PROFILE_INTERESTS.requestCode);

        // A fresh Bundle holding graph and title resource ids under the NavHostActivity keys. It
        // replaces any earlier extras, and startActivity later merges it into the intent.
        Bundle extras = new Bundle();
        extras.putInt("NavHostActivity.NavGraphResId", ColorResourceIds.matchInterests);
        extras.putInt("NavHostActivity.PageTitleResId", StringIds.interestsTitle);

        setExtras(extras);
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {

        // Tracking carries only the interest action, label and category.
        return new TrackingParams(getAction(), getLabel(), getCategory(), null, null, null);
    }

    private String getCategory() { return AnalyticsTracker.ContentType.INTEREST.toString(); }
    private String getAction() { return AnalyticsTracker.PageKind.INTEREST.toString(); }
    private String getLabel() { return AnalyticsTracker.ScreenType.INTEREST.toString(); }

}
