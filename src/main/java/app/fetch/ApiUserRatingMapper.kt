/*
 * Maps a backend user rating to a `RatedUser` of target id and rating.
 */
package app.fetch

import app.result.RatedUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserRating

public fun ApiFeUserRating.toRating(): RatedUser {
    return RatedUser(targetFeUserId, rating)
}
