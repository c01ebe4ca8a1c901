/*
 * Static factory that wraps a given EditionDetailScreen provider in a new
 * EditionDetailIntentBuilder.
 */
package app.launcher;

import javax.inject.Provider;

import e8.e;

public final class EditionDetailIntentBuilderFactory implements e {
  public static EditionDetailIntentBuilder newInstance(
      Provider<EditionDetailScreen> providerProvider) {
    return new EditionDetailIntentBuilder(providerProvider);
  }
}
