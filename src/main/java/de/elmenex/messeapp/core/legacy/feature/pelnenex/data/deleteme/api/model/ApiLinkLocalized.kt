package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/*
      "info" : {
        "url": "https://info.com",
        "text": "Info",
        "localized": {
          "de": {
            "url": "https://info.de",
            "text": "Info DE"
          }
        }
      }
  */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiLinkLocalized @JsonCreator constructor(
        @param:JsonProperty("url")
        val url: String,
        @param:JsonProperty("text")
        val text: String,
)
