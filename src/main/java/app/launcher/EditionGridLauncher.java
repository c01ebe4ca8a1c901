package app.launcher;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Holds an EditionGridScreen provider, set only by its injected constructor; build hands out a new grid page.
 */
public class EditionGridLauncher {

  private Provider<EditionGridScreen> provider;

  // Construction only via Dagger
  @Inject
  EditionGridLauncher(Provider<EditionGridScreen> provider) {
    this.provider = provider;
  }

  public EditionGridScreen build() {
    return provider.get();
  }

}
