/*
 * Purchase sources and their JSON names. DateRangeRecord.type falls back to INAPP when no type
 * name is stored.
 */
package lanlera

import com.fasterxml.jackson.annotation.JsonProperty

enum class PurchaseType {
    @JsonProperty("inapp")
    INAPP,

    @JsonProperty("store")
    STORE
}
