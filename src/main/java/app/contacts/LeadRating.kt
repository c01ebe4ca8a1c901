package app.contacts

/**
 * Рейтинг лида с тегами
 */
data class LeadRating(
    val rating: Int,
    val tags: List<LeadTag>
) {
    companion object {
        /**
         * Upper bound of eight tags; construction here does not reject longer lists.
         */
        const val MAX_TAGS = 8
    }
}
