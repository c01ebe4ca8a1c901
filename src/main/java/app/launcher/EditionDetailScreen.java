/*
 * Page item that opens EditionDetailActivity_ and reports itself for tracking as the edition
 * details page.
 */
package app.launcher;

import androidx.annotation.NonNull;

import app.pageitems.ActivityPageItem;
import de.elmenex.messeapp.core.legacy.magazine.activity.EditionDetailActivity_;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class EditionDetailScreen extends ActivityPageItem {

  // Construction only via Dagger
  @Inject
  EditionDetailScreen() {
    setActivityClass2(EditionDetailActivity_.class);
  }

  private String trackingCategory() {
    return AnalyticsTracker.ContentType.EDITION.toString();
  }

  private String trackingAction() {
    return AnalyticsTracker.PageKind.EDITION_DETAILS.toString();
  }

  private String trackingLabel() {
    return AnalyticsTracker.ScreenType.DETAILS.toString();
  }


  @NonNull
  @Override
  public TrackingParams getTracking() {
    // Arguments run in the order action, label, category. The fifth argument carries the edition
    // id stored by EditionDetailIntentBuilder, and Bundle.getString gives null if none was put.
    return new TrackingParams(trackingAction(), trackingLabel(), trackingCategory(),
                              null, extras.getString("editionId"), null);
  }

}
