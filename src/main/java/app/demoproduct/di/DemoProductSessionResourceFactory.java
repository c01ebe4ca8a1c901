package app.demoproduct.di;

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource;

import e8.d;
import e8.e;

import app.res.Topic;

import retrofit2.Retrofit;

/**
 * Forwards all three arguments unchanged to the module's provider and returns the provider's
 * result after passing it through d.c.
 */
public final class DemoProductSessionResourceFactory implements e {
  public static DemoProductSessionResource provideDemoProductSessionResource(
      Retrofit.Builder builder, String baseUrl, Topic topic) {
    return d.c(DemoProductModule.Providers.demoProductSessionResource(builder, baseUrl, topic));
  }
}
