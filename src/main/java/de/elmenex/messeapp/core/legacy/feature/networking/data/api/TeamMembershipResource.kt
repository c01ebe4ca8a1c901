/*
 * Declares a Retrofit call that fetches an organization's team memberships and returns the raw
 * Response, so callers must check for success and a possibly null body themselves.
 */
package de.elmenex.messeapp.core.legacy.feature.networking.data.api

import de.elmenex.messeapp.core.legacy.feature.networking.data.api.model.TeamMembershipListWebServiceResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface TeamMembershipResource {

    @GET("organization/{organizationId}")
    suspend fun listByOrganization(
        @Path("organizationId") organizationId: String
    ): Response<TeamMembershipListWebServiceResponse>
}
