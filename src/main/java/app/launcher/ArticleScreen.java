/*
 * Page item that opens ArticleActivity_, set as its activity class at construction.
 */
package app.launcher;

import androidx.annotation.NonNull;

import app.pageitems.ActivityPageItem;
import de.elmenex.messeapp.core.legacy.magazine.activity.ArticleActivity_;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class ArticleScreen extends ActivityPageItem {

  // Construction only via Dagger
  @Inject
  ArticleScreen() {
    setActivityClass2(ArticleActivity_.class);
  }

  @NonNull
  @Override
  public TrackingParams getTracking() {
    // Returns a fresh TrackingParams from its no-argument constructor on every call.
    return new TrackingParams();
  }

}
