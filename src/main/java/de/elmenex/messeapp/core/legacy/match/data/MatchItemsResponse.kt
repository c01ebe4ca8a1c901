/*
 * Maps one page of match results: grouped request items, paging numbers, a count of unviewed
 * connections and a list of extra people.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only hasNextPage is non-nullable. Every other field may be absent or null in the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchItemsResponse @JsonCreator constructor(
    @JsonProperty("items")
    val items: List<RequestGroupJson>?,
    @JsonProperty("page")
    val page: Int?,
    @JsonProperty("itemsPerPage")
    val itemsPerPage: Int?,
    @JsonProperty("totalUnviewedConnections")
    val totalUnviewedConnections: Long?,
    @JsonProperty("hasNextPage")
    val hasNextPage: Boolean,
    @JsonProperty("extraItems")
    val extraItems: List<MatchPersonJson>?
)
