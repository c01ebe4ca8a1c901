/*
 * Pairs a target user id with an optional numeric rating.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * targetFeUserId must be present; rating may be null or absent, and unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserRating @JsonCreator constructor(
    @JsonProperty(value = "targetFeUserId") val targetFeUserId: String,
    @JsonProperty(value = "rating") val rating: Double?,
)
