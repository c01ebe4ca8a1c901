package app.listing2

/**
 * Defines the general sort order that a List - consisting of [PageItem]s - should be subdivided by.
 *
 * @property isGroupNone A group-by is omitted, if the [SortOrder] specifies `GROUP_NONE`.
 *
 * @property isChronological Whether the sorting is chronological.
 * That is, if the sort order is given as either `CHRONOLOGICAL_GROUP_NONE`,
 * `CHRONOLOGICAL_GROUP_BY_DAY` or `CHRONOLOGICAL_GROUP_BY_MONTH`.
 */
enum class SortOrder {

    LEXICOGRAPHICAL_GROUP_NONE,
    LEXICOGRAPHICAL_GROUP_BY_INITIAL,

    CHRONOLOGICAL_GROUP_NONE,
    CHRONOLOGICAL_GROUP_BY_DAY,
    CHRONOLOGICAL_GROUP_BY_MONTH;

    /**
     * Decides whether the sort order is chronological.
     */
    val isChronological: Boolean
        get() = when (this) {
            // This `when` has no else branch, so adding a constant forces a decision here and in
            // isGroupNone.
            LEXICOGRAPHICAL_GROUP_NONE -> false
            LEXICOGRAPHICAL_GROUP_BY_INITIAL -> false
            CHRONOLOGICAL_GROUP_NONE -> true
            CHRONOLOGICAL_GROUP_BY_DAY -> true
            CHRONOLOGICAL_GROUP_BY_MONTH -> true
        }

    /**
     * Every constant is exactly one of chronological or lexicographical.
     */
    val isLexicographical: Boolean
        get() = !isChronological

    /**
     * Decides whether the sort order omits grouping.
     */
    val isGroupNone: Boolean
        get() = when (this) {
            LEXICOGRAPHICAL_GROUP_NONE -> true
            LEXICOGRAPHICAL_GROUP_BY_INITIAL -> false
            CHRONOLOGICAL_GROUP_NONE -> true
            CHRONOLOGICAL_GROUP_BY_DAY -> false
            CHRONOLOGICAL_GROUP_BY_MONTH -> false
        }

    companion object {

        /**
         * Extension of the `enum` [SortOrder.valueOf] method,
         * which doesn't just interpret the given value with strict `equals`,
         * but case insensitively, and with underscore-delimited literals
         * converted into camel case.
         *
         * Also returns [SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL] for `lexicographical`
         * and [SortOrder.CHRONOLOGICAL_GROUP_BY_DAY] for `chronological`.
         *
         * @throws IllegalArgumentException
         */
        fun parseSortOrder(sortOrderStringRep: String): SortOrder {
            // Only underscore-free spellings match. For example, "ChronologicalGroupByDay" becomes
            // "chronologicalgroupbyday", which gives CHRONOLOGICAL_GROUP_BY_DAY, while
            // "CHRONOLOGICAL_GROUP_BY_DAY" becomes "chronological_group_by_day", which matches
            // nothing.
            return when (sortOrderStringRep.lowercase()) {
                "lexicographical", "lexicographicalgroupbyinitial" -> LEXICOGRAPHICAL_GROUP_BY_INITIAL
                "lexicographicalgroupnone" -> LEXICOGRAPHICAL_GROUP_NONE
                "chronological", "chronologicalgroupbyday" -> CHRONOLOGICAL_GROUP_BY_DAY
                "chronologicalgroupnone" -> CHRONOLOGICAL_GROUP_NONE
                "chronologicalgroupbymonth" -> CHRONOLOGICAL_GROUP_BY_MONTH
                else -> {
                    // Empty or unknown input ends up here, and the message keeps the caller's
                    // original text.
                    throw IllegalArgumentException("illegal sort order: $sortOrderStringRep")
                }
            }
        }
    }
}
