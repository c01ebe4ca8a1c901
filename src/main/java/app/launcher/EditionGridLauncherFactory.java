/*
 * Static factory that wraps a given EditionGridScreen provider in a new EditionGridLauncher.
 */
package app.launcher;

import javax.inject.Provider;

import e8.e;

public final class EditionGridLauncherFactory implements e {
  public static EditionGridLauncher newInstance(Provider<EditionGridScreen> providerProvider) {
    return new EditionGridLauncher(providerProvider);
  }
}
