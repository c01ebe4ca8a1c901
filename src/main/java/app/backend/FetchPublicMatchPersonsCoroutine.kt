/*
 * Asks the backend for public persons' match profiles that fit the given query profile, and passes
 * them with any extra items to BackendHelper.persistProfiles. If the body or its profile list is
 * missing, it logs the HTTP code and error body and stops without persisting. Exceptions from the
 * service call are not caught here and reach the caller.
 */
package app.backend

import android.util.Log
import de.elmenex.messeapp.core.legacy.match.data.MatchPersonJson
import de.elmenex.messeapp.core.legacy.match.data.PublicMatchPersonsResponse
import de.elmenex.messeapp.core.legacy.match.data.UserProfile

/**
 * Coroutine-based fetch public persons' match profiles.
 *
 * @param currentMatchProfileQuery current match profile query
 */
private suspend fun fetchPublicMatchPersonsCoroutine(currentMatchProfileQuery: UserProfile) {
        Log.i("BackendHelper", "Fetching public persons' match profiles")

        // service call
        val response = BackendHelper.apiService.getPublicPersons(currentMatchProfileQuery)
        
        val dto: PublicMatchPersonsResponse? = response.body()
        val publicPersons: List<MatchPersonJson>? = dto?.publicPersonProfiles
        
        if (dto == null || publicPersons == null) {
            Log.e("BackendHelper",
                    "HTTP ${response.code()}\n${response.errorBody()
                            ?.string()}")
            return
        }
        
        // Only the profile list is required; a missing extraItems list is persisted as empty.
        val extraItems: List<MatchPersonJson> = dto.extraItems ?: emptyList()

        BackendHelper.persistProfiles(extraItems, publicPersons, true)

        Log.i("BackendHelper", "Public persons' match profiles fetched successfully")
    }
