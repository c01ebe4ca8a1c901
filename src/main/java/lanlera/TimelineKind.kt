/*
 * Timeline positions and their JSON names. Jackson can map unrecognised strings to UNKNOWN, and
 * FeedCardRecord.setKind stores the constant name.
 */
package lanlera

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty

enum class TimelineKind {
    @JsonProperty("future")
    FUTURE,

    @JsonProperty("past")
    PAST,

    @JsonProperty("topic")
    TOPIC,

    @JsonProperty("info")
    INFO,

    @JsonProperty("today")
    TODAY,

    @JsonEnumDefaultValue
    @JsonProperty("unknown")
    UNKNOWN
}
