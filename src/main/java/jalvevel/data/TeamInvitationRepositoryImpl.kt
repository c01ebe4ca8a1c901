/*
 * Wraps the team-invitation resource so that fetching a list, fetching one invitation, accepting
 * and declining each return a DataResult instead of throwing. Each method makes the network call
 * on Dispatchers.IO, converts the response with toDataResult, then logs and maps it through
 * mapWithDefaults. The same three catch clauses end every method: cancellation is rethrown, an
 * ErrorException is unwrapped to its error, and any other exception is wrapped as an
 * ExceptionError. Both fetch methods share itemMapper, which is built from the injected
 * mapperContext when the repository is constructed.
 */
package jalvevel.data

import app.fetch.LogHttpStatusContinuation
import app.fetch.LogSuccessContinuation
import app.fetch.NetworkMapper
import app.fetch.fetchAllPages
import app.fetch.mapList
import app.fetch.toDataResult
import app.result.DataResult
import app.result.ErrorException
import app.result.debug
import app.result.error
import app.result.mapWithDefaults
import app.teaminvite.TeamInvitation
import de.elmenex.messeapp.core.legacy.feature.jalvevel.data.api.TeamInvitationResource
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import team.invitation.web.TeamInvitationListWebServiceResponse
import team.invitation.web.TeamInvitationWebServiceResponse
import jalvevel.TeamInvitationRepository

/**
 * mapperContext is a plain constructor parameter, not a property, so the only place it is kept is
 * inside itemMapper.
 */
class TeamInvitationRepositoryImpl @Inject constructor(
  private val resource: TeamInvitationResource,
  mapperContext: TeamInvitationContext,
) : TeamInvitationRepository {

  override suspend fun fetchTeamInvitations(
    userId: String
  ): DataResult<List<TeamInvitation>> {

    val tag = "JalveVelRepository:fetchTeamInvitationsForUserId"
    // mapList lifts the single-item mapper so that it maps the whole results list.
    val listMapper = itemMapper.mapList()

    return try {
      val response = withContext(Dispatchers.IO) {
        // Loads every page and merges the results into a single response.
        fetchAllPages(
          fetchPage = { pageToken ->
            resource.fetchTeamInvitationsByUserId(userId, pageToken)
          },
          combinedResponseCreator = { results ->
            TeamInvitationListWebServiceResponse(results, null)
          }
        )
      }
      withContext(Dispatchers.IO) {
        // A successful response with a null body throws instead of mapping to an empty list. The
        // outer catch turns it into an ExceptionError.
        response
          .toDataResult()
          .mapWithDefaults(
            onError = { failure ->
              val code = failure.error.httpCode
              if (code == 404) {
                // A 404 is logged only at debug level and every other HTTP code at error level. In
                // both branches the same failure is returned unchanged.
                debug("FetchUtils", "$tag - api call - not found")
              } else {
                error("FetchUtils", "$tag - HTTP $code")
              }
              failure
            },
            onSuccess = { _, response ->
              val body = response ?: throw IllegalStateException("$tag - successful response but empty body")
              debug("FetchUtils", "$tag - api call - success")
              val results = body.results
              listMapper.mapApiToDomain(listMapper.mapperContext, results)
            }
          )
      }
    } catch (e: CancellationException) {
      // Rethrown so coroutine cancellation reaches the caller. This catch must stay above the
      // generic Exception catch, which would otherwise turn cancellation into an ExceptionError
      // result.
      throw e
    } catch (e: ErrorException) {
      // The exception already carries a DataResult error, so that error becomes the result instead
      // of being wrapped as an ExceptionError.
      e.error
    } catch (e: Exception) {
      // Anything else, including the IllegalStateException thrown for a null success body, becomes
      // an ExceptionError.
      DataResult.Error.ExceptionError(e)
    }
  }

  override suspend fun acceptTeamInvitation(teamInvitationId: String): DataResult<Unit> {

    // The tag only prefixes log messages and has no effect on the result.
    val tag = "JalveVelRepository:acceptJalveVel"

    return try {
      val response = withContext(Dispatchers.IO) {
        resource.acceptTeamInvitation(teamInvitationId)
      }
      // Unlike the fetch methods, the conversion runs on the caller's dispatcher. A fresh logging
      // continuation is built with the tag on each call, so the body is only logged and never
      // mapped.
      response
        .toDataResult()
        .mapWithDefaults(
          onError = LogHttpStatusContinuation(tag)::invoke,
          onSuccess = LogSuccessContinuation(tag)::invoke
        )
    } catch (e: CancellationException) {
      // Same ordering rule as in fetchTeamInvitations: this catch must come before the generic
      // Exception catch.
      throw e
    } catch (e: ErrorException) {
      e.error
    } catch (e: Exception) {
      DataResult.Error.ExceptionError(e)
    }
  }

  /**
   * Mirrors acceptTeamInvitation and differs only in the resource call and the log tag.
   */
  override suspend fun declineTeamInvitation(teamInvitationId: String): DataResult<Unit> {

    val tag = "JalveVelRepository:declineJalveVel"

    return try {
      val response = withContext(Dispatchers.IO) {
        resource.declineTeamInvitation(teamInvitationId)
      }
      response
        .toDataResult()
        .mapWithDefaults(
          onError = LogHttpStatusContinuation(tag)::invoke,
          onSuccess = LogSuccessContinuation(tag)::invoke
        )
    } catch (e: CancellationException) {
      throw e
    } catch (e: ErrorException) {
      e.error
    } catch (e: Exception) {
      DataResult.Error.ExceptionError(e)
    }
  }

  override suspend fun fetchTeamInvitation(invitationId: String): DataResult<TeamInvitation> {
    val tag = "JalveVelRepository:fetchJalveVel"
    // Reuses the same item mapper as the list fetch, so a single invitation and list entries go
    // through one conversion.
    val mapper = itemMapper

    return try {
      val response = withContext(Dispatchers.IO) {
        resource.fetchTeamInvitation(invitationId)
      }
      withContext(Dispatchers.IO) {
        response
          .toDataResult()
          .mapWithDefaults(
            onError = { failure ->
              val code = failure.error.httpCode
              if (code == 404) {
                // The logging split matches the list fetch: debug for 404, error for every other
                // code.
                debug("FetchUtils", "$tag - api call - not found")
              } else {
                error("FetchUtils", "$tag - HTTP $code")
              }
              failure
            },
            onSuccess = { _, response ->
              val body = response ?: throw IllegalStateException("$tag - successful response but empty body")
              debug("FetchUtils", "$tag - api call - success")
              mapper.mapApiToDomain(mapper.mapperContext, body)
            }
          )
      }
    } catch (e: CancellationException) {
      throw e
    } catch (e: ErrorException) {
      e.error
    } catch (e: Exception) {
      DataResult.Error.ExceptionError(e)
    }
  }

  private val itemMapper: NetworkMapper<TeamInvitationContext, TeamInvitationWebServiceResponse, TeamInvitation> =
    NetworkMapper(mapperContext) { it.toDomain(this) }
}
