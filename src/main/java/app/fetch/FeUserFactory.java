/*
 * Provides FeUserResource from ApiServiceModule with the given Retrofit builder, URL and topic,
 * throwing if the result is null.
 */
package app.fetch;

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource;

import app.res.Topic;

import e8.e;

import retrofit2.Retrofit;

public final class FeUserFactory implements e {
  public static FeUserResource newInstance(Retrofit.Builder builder, String url, Topic topic) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiServiceModule.Companion.provideFeUserResource(builder, url, topic));
  }
}
