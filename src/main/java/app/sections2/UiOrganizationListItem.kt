/*
 * Immutable organization-list row; as a data class, equality covers every field, including the
 * exhibitor record.
 */
package app.sections2

import app.exhibitor2.ExhibitorRealm
import badges.UiBadge

data class UiOrganizationListItem(
        val id: String,
        val name: String,
        val subtitle: String?,
        val pictureUrl: String?,
        val badges: List<UiBadge>,
        val exhibitor: ExhibitorRealm
)
