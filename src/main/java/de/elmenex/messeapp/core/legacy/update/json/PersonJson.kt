/*
 * Links a person reference to a function reference, both read as non-null strings.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class PersonJson @JsonCreator constructor(
    @JsonProperty("idref") val idRef: String,
    @JsonProperty("functionidref") val functionIdRef: String
)
