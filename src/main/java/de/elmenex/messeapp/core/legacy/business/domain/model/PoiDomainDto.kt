/*
 * Holds an optional description plus lists of organization, event and event date ids and job offer
 * links, all empty by default.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import links.JobOfferLink

data class PoiDomainDto(
    val description: String? = null,
    val organizationIds: List<String> = emptyList(),
    val eventIds: List<String> = emptyList(),
    val eventDateIds: List<String> = emptyList(),
    val links: List<JobOfferLink> = emptyList(),
)
