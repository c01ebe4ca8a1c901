/*
 * Reply carrying a language tag and news items read from the key "ns".
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewsWebserviceResponse @JsonCreator constructor(
    @JsonProperty("lang") val lang: String,
    @JsonProperty("ns") val newsItems: ArrayList<NewsItemJson>
)
