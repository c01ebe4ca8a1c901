/*
 * Provides FeUserConnectionResource from ApiServiceModule with the given Retrofit builder and URL,
 * throwing if the result is null.
 */
package app.fetch;

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserConnectionResource;

import e8.e;

import retrofit2.Retrofit;

public final class FeUserConnectionFactory implements e {
  public static FeUserConnectionResource newInstance(Retrofit.Builder builder, String url) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.Companion.provideFeUserConnectionResource(builder, url));
  }
}
