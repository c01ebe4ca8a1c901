/*
 * Static Dagger provider that builds a TeamMembershipResource through ApiModule.Companion from a
 * Retrofit builder, a base URL and a Topic.
 */
package data.resource;

import de.elmenex.messeapp.core.legacy.feature.networking.data.api.TeamMembershipResource;

import dagger.internal.Preconditions;
import e8.e;

import app.res.Topic;

import retrofit2.Retrofit;

public final class TeamMembershipProvider implements e {
  /**
   * checkNotNullFromProvides throws when the module returns null, so callers never receive null.
   */
  public static TeamMembershipResource provideTeamMembershipResource(
      Retrofit.Builder retrofitBuilder, String baseUrl, Topic topic) {
    // Wraps the ApiModule result with Preconditions.checkNotNullFromProvides; all three arguments are forwarded unchanged.
    return Preconditions.checkNotNullFromProvides(ApiModule.Companion.provideTeamMembershipResource(retrofitBuilder, baseUrl, topic));
  }
}
