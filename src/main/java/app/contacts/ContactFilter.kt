/*
 * Models a contact filter as either a preset choice or a custom set of list and flag fields. A
 * CustomFilter is built up by passing FilterCriterion values to applyCriterion, which delegates to
 * the criterion's apply. Each call yields a fresh copy, so calls chain like
 * CustomFilter().applyCriterion(a).applyCriterion(b). Criteria for the same field overwrite rather
 * than merge: applying Countries(["X"]) then Countries(["Y"]) leaves countries as ["Y"]. Because
 * the interface is sealed, a when over ContactFilter needs only the QuickFilter and CustomFilter
 * branches.
 */
package app.contacts

/**
 * Фильтрация контактов по интересам, странам, языкам и типам контактов
 */
sealed interface ContactFilter {

    /**
     * Holds one preset from QuickFilterType instead of combined fields like CustomFilter.
     */
    data class QuickFilter(
        val type: QuickFilterType
    ) : ContactFilter

    /**
     * Seven independent fields, all defaulting to empty or false; equality is structural, so two
     * filters holding the same lists in the same order compare equal.
     */
    data class CustomFilter(
        val interests: List<String> = emptyList(),
        val countries: List<String> = emptyList(),
        val languages: List<String> = emptyList(),
        val myContactsSelected: Boolean = false,
        val myFavoritesSelected: Boolean = false,
        val contactRequestsSelected: Boolean = false,
        val jointMeetingsSelected: Boolean = false
    ) : ContactFilter {
        /**
         * True only when no list holds a value and no flag is set, so a default CustomFilter() counts as
         * empty.
         */
        fun isEmpty(): Boolean =
            interests.isEmpty() && countries.isEmpty() && languages.isEmpty() &&
                !myContactsSelected && !myFavoritesSelected &&
                !contactRequestsSelected && !jointMeetingsSelected

        /**
         * Returns a new CustomFilter; the receiver stays unchanged, and only the field owned by the
         * criterion differs.
         */
        fun applyCriterion(criterion: FilterCriterion): CustomFilter {
            // Virtual dispatch picks the subclass's apply, and this method adds no logic of its
            // own, so its result is exactly what that override returns.
            return criterion.apply(this)
        }
    }

    enum class QuickFilterType {
        ALL,
        RECOMMENDED,
        REQUESTS,
        CONTACTS,
        FAVORITES,
        MY_COUNTRY,
        MY_LANGUAGES,
    }

    /**
     * Seven values, one per CustomFilter field, each passed to the base constructor by exactly one
     * FilterCriterion subclass.
     */
    enum class FilterCategory {
        INTERESTS,
        COUNTRIES,
        LANGUAGES,
        MY_CONTACTS,
        MY_FAVORITES,
        CONTACT_REQUESTS,
        JOINT_MEETINGS
    }

    /**
     * Each subclass sets exactly one CustomFilter field, the one named by its category.
     */
    sealed class FilterCriterion(val category: FilterCategory) {
        abstract fun apply(filter: CustomFilter): CustomFilter

        data class Interests(val interestIds: List<String>) :
            FilterCriterion(FilterCategory.INTERESTS) {
            override fun apply(filter: CustomFilter): CustomFilter {
                // The given list replaces the previous one as is; an empty list clears this field,
                // which can make isEmpty() true again.
                return filter.copy(interests = interestIds)
            }
        }

        data class Countries(val countries: List<String>) :
            FilterCriterion(FilterCategory.COUNTRIES) {
            override fun apply(filter: CustomFilter): CustomFilter {
                return filter.copy(countries = countries)
            }
        }

        data class Languages(val languages: List<String>) :
            FilterCriterion(FilterCategory.LANGUAGES) {
            override fun apply(filter: CustomFilter): CustomFilter {
                return filter.copy(languages = languages)
            }
        }

        data class MyContacts(val selected: Boolean) :
            FilterCriterion(FilterCategory.MY_CONTACTS) {
            override fun apply(filter: CustomFilter): CustomFilter {
                // Passing false clears the flag, so the same criterion can both set and unset a
                // selection.
                return filter.copy(myContactsSelected = selected)
            }
        }

        data class MyFavorites(val selected: Boolean) :
            FilterCriterion(FilterCategory.MY_FAVORITES) {
            override fun apply(filter: CustomFilter): CustomFilter {
                return filter.copy(myFavoritesSelected = selected)
            }
        }

        data class ContactRequests(val selected: Boolean) :
            FilterCriterion(FilterCategory.CONTACT_REQUESTS) {
            override fun apply(filter: CustomFilter): CustomFilter {
                return filter.copy(contactRequestsSelected = selected)
            }
        }

        data class JointMeetings(val selected: Boolean) :
            FilterCriterion(FilterCategory.JOINT_MEETINGS) {
            override fun apply(filter: CustomFilter): CustomFilter {
                return filter.copy(jointMeetingsSelected = selected)
            }
        }
    }
}
