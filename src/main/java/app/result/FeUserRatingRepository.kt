package app.result

/** Lädt Bewertungen im Namen eines FE-Users, nach Ziel-IDs oder seitenweise. */
interface FeUserRatingRepository {
    suspend fun getRatingsForFeUsers(feUserId: String, targetFeUserIds: List<String>): DataResult<List<RatedUser>>
    /**
     * itemsPerPage sets the page size; nextToken selects which page to load.
     */
    suspend fun getRatingsPage(feUserId: String, nextToken: String?, itemsPerPage: Int): DataResult<PaginatedResult<RatedUser>>
}
