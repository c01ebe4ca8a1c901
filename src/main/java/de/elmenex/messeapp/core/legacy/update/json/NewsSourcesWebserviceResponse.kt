/*
 * Top-level JSON reply holding the list of news sources under the key "newsSources".
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class NewsSourcesWebserviceResponse @JsonCreator constructor(
    @JsonProperty("newsSources") val newsSources: ArrayList<NewsSourceJson>
)
