/*
 * Static Dagger provider that builds a UserClassificationTagResource through ApiModule.Companion
 * from a Retrofit builder, a base URL and a Topic.
 */
package data.resource;

import de.elmenex.messeapp.core.legacy.favorites.UserClassificationTagResource;

import dagger.internal.Preconditions;
import e8.e;

import app.res.Topic;

import retrofit2.Retrofit;

public final class UserClassificationTagProvider implements e {
  /**
   * checkNotNullFromProvides throws when the module returns null, so callers never receive null
   * here.
   */
  public static UserClassificationTagResource provideUserClassificationTagResource(
      Retrofit.Builder retrofitBuilder, String baseUrl, Topic topic) {
    // Wraps the ApiModule result with Preconditions.checkNotNullFromProvides; all three arguments are forwarded unchanged.
    return Preconditions.checkNotNullFromProvides(ApiModule.Companion.provideUserClassificationTagResource(retrofitBuilder, baseUrl, topic));
  }
}
