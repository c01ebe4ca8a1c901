/*
 * Provides ConsentResourceV2 from ConsentApiModule with the given Retrofit builder, URL and topic,
 * throwing if the result is null.
 */
package app.fetch;

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.ConsentResourceV2;

import app.res.Topic;

import e8.e;

import retrofit2.Retrofit;

public final class ConsentFactory implements e {
  public static ConsentResourceV2 newInstance(Retrofit.Builder builder, String url, Topic topic) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ConsentApiModule.Companion.provideConsentResourceV2(builder, url, topic));
  }
}
