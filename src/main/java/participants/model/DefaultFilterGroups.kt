/*
 * Supplies the filter sections the participant list offers by default. The public function hands
 * out the list built by a private helper. Each group pairs a title string resource with the filter
 * categories shown under it. ParticipantListState uses this list as its default
 * customFilterGroups.
 */
package participants.model

import app.contacts.ContactFilter.FilterCategory.CONTACT_REQUESTS
import app.contacts.ContactFilter.FilterCategory.COUNTRIES
import app.contacts.ContactFilter.FilterCategory.INTERESTS
import app.contacts.ContactFilter.FilterCategory.JOINT_MEETINGS
import app.contacts.ContactFilter.FilterCategory.LANGUAGES
import app.contacts.ContactFilter.FilterCategory.MY_CONTACTS
import app.contacts.ContactFilter.FilterCategory.MY_FAVORITES
import app.res.StringIds
import participants.model.ParticipantListState.CustomFilterGroup

/**
 * Delegates to the builder, so each call returns a newly built list.
 */
fun getDefaultCustomFilterGroups() : List<CustomFilterGroup> {

    return  createDefaultCustomFilterGroups()
}

private fun createDefaultCustomFilterGroups() : List<CustomFilterGroup> {
    // Four groups in display order: interests, countries and languages each hold one category,
    // while the contacts group bundles four.
    return listOf(
        CustomFilterGroup(
            groupTitleResId = StringIds.filterGroupInterests,
            filterTypes = listOf(INTERESTS)
        ),
        CustomFilterGroup(
            groupTitleResId = StringIds.filterGroupCountries,
            filterTypes = listOf(COUNTRIES)
        ),
        CustomFilterGroup(
            groupTitleResId = StringIds.filterGroupLanguages,
            filterTypes = listOf(LANGUAGES)
        ),
        CustomFilterGroup(
            groupTitleResId = StringIds.filterGroupContacts,
            filterTypes = listOf(MY_CONTACTS, MY_FAVORITES, CONTACT_REQUESTS, JOINT_MEETINGS)
        ),
    )
}
