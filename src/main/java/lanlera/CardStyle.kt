/*
 * Card layouts and their JSON names. FeedCardRecord.setType stores the constant name, such as
 * BIG_CARD, and not the JSON name bigCard.
 */
package lanlera

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty

enum class CardStyle {
    // Default used by Jackson for unrecognised values
    @JsonEnumDefaultValue
    @JsonProperty("unknown")
    UNKNOWN,

    @JsonProperty("bigCard")
    BIG_CARD,

    @JsonProperty("bigList")
    BIG_LIST,

    @JsonProperty("smallList")
    SMALL_LIST,

    @JsonProperty("versionLabel")
    VERSION_LABEL,

    @JsonProperty("garteToHeader")
    TOPIC_SWITCHER_HEADER
}
