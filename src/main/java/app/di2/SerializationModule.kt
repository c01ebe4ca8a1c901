/*
 * Configures the Jackson mapper used for JSON conversion and supplies random UUID strings as ids.
 */
package app.di2

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import java.util.UUID

object SerializationModule {
    fun objectMapper(): ObjectMapper {
        // The Kotlin module lets Jackson use constructor parameters and default values. Unknown
        // JSON fields are ignored, and unknown enum names map to the constant marked
        // @JsonEnumDefaultValue.
        return ObjectMapper().apply {
            registerKotlinModule()
            disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE)
        }
    }

    fun idGenerator(): IdGenerator {
        return IdGenerator { UUID.randomUUID().toString() }
    }
}
