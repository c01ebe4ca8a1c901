package data.resource;

import de.elmenex.messeapp.core.legacy.feature.networking.data.api.TeamMembershipResource;

import e8.d;
import e8.e;

import app.res.Topic;

import retrofit2.Retrofit;

public final class TeamMembershipProvider implements e {
  public static TeamMembershipResource provideTeamMembershipResource(
      Retrofit.Builder retrofitBuilder, String baseUrl, Topic topic) {
    // Wraps the ApiModule result with d.c; all three arguments are forwarded unchanged.
    return d.c(ApiModule.Companion.provideTeamMembershipResource(retrofitBuilder, baseUrl, topic));
  }
}
