package app.demoproduct.di;

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductResource;

import dagger.internal.Preconditions;
import e8.e;

import app.res.Topic;

import retrofit2.Retrofit;

/**
 * Passes builder, base URL and topic to the module's provider unchanged, and routes the result
 * through Preconditions.checkNotNullFromProvides before returning it.
 */
public final class DemoProductResourceFactory implements e {
  public static DemoProductResource provideDemoProductResource(Retrofit.Builder builder, String baseUrl,
      Topic topic) {
    return Preconditions.checkNotNullFromProvides(DemoProductModule.Providers.demoProductResource(builder, baseUrl, topic));
  }
}
