package app.demoproduct.di;

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource;

import dagger.internal.Preconditions;
import e8.e;

import app.res.Topic;

import retrofit2.Retrofit;

/**
 * Forwards all three arguments unchanged to the module's provider and returns the provider's
 * result after passing it through Preconditions.checkNotNullFromProvides.
 */
public final class DemoProductSessionResourceFactory implements e {
  public static DemoProductSessionResource provideDemoProductSessionResource(
      Retrofit.Builder builder, String baseUrl, Topic topic) {
    return Preconditions.checkNotNullFromProvides(DemoProductModule.Providers.demoProductSessionResource(builder, baseUrl, topic));
  }
}
