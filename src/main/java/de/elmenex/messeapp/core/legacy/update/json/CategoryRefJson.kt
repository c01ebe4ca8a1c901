/*
 * Holds a category reference read from the JSON key "idref", plus an optional "direct" flag.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class CategoryRefJson @JsonCreator constructor(
    @JsonProperty ("idref") val idRef: String,
    @JsonProperty ("direct") val direct: Boolean?
)
