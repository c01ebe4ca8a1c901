/*
 * Links a user to one category by id, with the list of reference types attached.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Both properties are non-null, so a missing id or refTypes fails the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiFeUserCategoryRef @JsonCreator constructor(
    @JsonProperty(value = "id") val id: String,
    @JsonProperty(value = "refTypes") val refTypes: List<String>
)
