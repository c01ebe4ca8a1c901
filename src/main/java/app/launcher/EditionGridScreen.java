/*
 * Page item for the edition grid. It supplies an EditionsFragment as its content and tracks itself
 * as the edition grid page.
 */
package app.launcher;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.editions.EditionsFragment;
import app.pages.PageItem;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class EditionGridScreen extends PageItem {

  // Construction only via Dagger
  @Inject
  EditionGridScreen() {}

  private String trackingCategory() {
    return AnalyticsTracker.ContentType.EDITION.toString();
  }

  private String trackingAction() {
    return AnalyticsTracker.PageKind.EDITION_GRID.toString();
  }

  private String trackingLabel() {
    return AnalyticsTracker.ScreenType.GRID.toString();
  }

  @Override
  protected Fragment createFragment() {
    // Builds a new EditionsFragment on every call.
    return EditionsFragment.builder().build();
  }

  @NonNull
  @Override
  public TrackingParams getTracking() {
    // Same action, label, category order as the other screens. No item id applies to the grid, so
    // the last three arguments are null.
    return new TrackingParams(trackingAction(), trackingLabel(), trackingCategory(), null, null, null);
  }

}
