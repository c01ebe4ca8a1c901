/*
 * Dagger provider that builds the team invitation API by passing a Retrofit builder, base URL and
 * topic to TeamInvitationModule, and rejects a null result through checkNotNullFromProvides.
 */
package app.jalvevel;

import de.elmenex.messeapp.core.legacy.feature.jalvevel.data.api.TeamInvitationResource;

import app.res.Topic;

import retrofit2.Retrofit;

import dagger.internal.Preconditions;
import e8.e;

/**
 * Creates API for team invitation
 */
public final class TeamInvitationResourceModule implements e {
	public static TeamInvitationResource provideTeamInvitationResource(
		Retrofit.Builder retrofitBuilder,
		String baseUrl,
		Topic topic
	) {
		return Preconditions.checkNotNullFromProvides(TeamInvitationModule.Companion.provideTeamInvitationResource(retrofitBuilder, baseUrl, topic));
	}

}
