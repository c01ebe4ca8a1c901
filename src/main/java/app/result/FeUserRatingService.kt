package app.result

/** Bewertungen des angemeldeten FE-Users, nach Ziel-IDs oder seitenweise. */
interface FeUserRatingService {
    suspend fun getForFeUsers(targetFeUserIds: List<String>): AccessResult<DataResult<List<RatedUser>>>
    /**
     * Not suspending, because it only builds a session that loads pages later.
     */
    fun getAll(): AccessResult<PagingSession<RatedUser>>
}
