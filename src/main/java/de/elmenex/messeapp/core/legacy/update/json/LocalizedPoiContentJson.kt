/*
 * Holds two optional localized strings, sub1 and sub2, read from JSON; unknown keys are skipped
 * and absent ones become null.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LocalizedPoiContentJson
@JsonCreator constructor(
    @JsonProperty("sub1") val sub1: String?,
    @JsonProperty("sub2") val sub2: String?
)
