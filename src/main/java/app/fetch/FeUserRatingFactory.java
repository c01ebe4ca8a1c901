/*
 * Provides FeUserRatingResource from ApiServiceModule with the Retrofit builder, URL and token,
 * throwing if the result is null.
 */
package app.fetch;

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserRatingResource;

import e8.e;

import retrofit2.Retrofit;

public final class FeUserRatingFactory implements e {
  public static FeUserRatingResource newInstance(Retrofit.Builder builder, String url,
      String feToken) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.Companion.provideFeUserRatingResource(builder, url, feToken));
  }
}
