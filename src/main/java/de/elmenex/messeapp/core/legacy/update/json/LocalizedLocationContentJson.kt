/*
 * Holds a localized location name and postal address read from JSON; unknown keys are skipped,
 * while every field is non-null, so a missing or null one fails deserialization.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LocalizedLocationContentJson
@JsonCreator constructor(
    @JsonProperty("name") val name: String,
    @JsonProperty("street") val street: String,
    @JsonProperty("zip") val zip: String,
    @JsonProperty("city") val city: String,
    @JsonProperty("country") val country: String
)
