/*
 * Maps the camelCase type names used in JSON to enum constants for the global search order list.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Each constant reads and writes the name in its JsonProperty; any other name fails to deserialize
 * unless the mapper is set to allow it.
 */
enum class DynamicGlobalSearchConfigTypeJson {
    @JsonProperty ("eventDate") EVENTDATE,
    @JsonProperty ("exhibitor") EXHIBITOR,
    @JsonProperty ("trademark") TRADEMARK,
    @JsonProperty ("product") PRODUCT,
    @JsonProperty ("jobOffer") JOBOFFER,
    @JsonProperty ("promotion") PROMOTION,
    @JsonProperty ("person") PERSON,
    @JsonProperty ("newsItem") NEWSITEM,
    @JsonProperty ("customEntity") CUSTOMENTITY,
    @JsonProperty ("networking") NETWORKING;
}
