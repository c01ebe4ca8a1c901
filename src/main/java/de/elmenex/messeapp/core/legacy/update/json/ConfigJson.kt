/*
 * Carries two optional default strings, entry and exit, read from a config object.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties (ignoreUnknown = true)
data class ConfigJson @JsonCreator constructor(
    @JsonProperty ("defaultEntry") val defaultEntry: String?,
    @JsonProperty ("defaultExit") val defaultExit: String?
)
