/*
 * Gathers an edition id and optional transition options, then applies both to a freshly provided
 * EditionDetailScreen on build.
 */
package app.launcher;

import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import javax.inject.Inject;
import javax.inject.Provider;

public class EditionDetailIntentBuilder {

  private Provider<EditionDetailScreen> provider;
  private Bundle extras;
  private ActivityOptionsCompat transitionOptions;

  // Construction only via Dagger
  @Inject
  EditionDetailIntentBuilder(Provider<EditionDetailScreen> provider) {
    this.provider = provider;
    extras = new Bundle();
  }

  public EditionDetailScreen build() {
    EditionDetailScreen screen = provider.get();
    screen.setExtras(extras);
    // This is null when withOptions was never called, and that null is passed on unchanged.
    screen.setActivityOptions(transitionOptions);
    return screen;
  }

  public EditionDetailIntentBuilder withEditionId(String editionId) {
    // EditionDetailScreen.getTracking reads the id back under this same key, so the two strings
    // must match.
    extras.putString("editionId", editionId);
    return this;
  }

  public EditionDetailIntentBuilder withOptions(ActivityOptionsCompat options) {
    this.transitionOptions = options;
    return this;
  }

}
