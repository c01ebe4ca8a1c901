/*
 * Provides ConsentDocumentResourceV2 by passing the Retrofit builder, URL and topic to
 * ConsentApiModule, throwing if the module returns null.
 */
package app.fetch;

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.ConsentDocumentResourceV2;

import app.res.Topic;

import e8.e;

import retrofit2.Retrofit;

public final class ConsentDocumentFactory implements e {
  public static ConsentDocumentResourceV2 newInstance(Retrofit.Builder builder, String url,
      Topic topic) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ConsentApiModule.Companion.provideConsentDocumentResourceV2(builder, url, topic));
  }
}
