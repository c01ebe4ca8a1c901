/*
 * Picks a GraphQL variables serializer: the library default when serializeNulls is true, otherwise
 * one backed by a plain Gson instance.
 */
package app.api2

import com.amplifyframework.api.aws.GsonVariablesSerializer
import com.google.gson.GsonBuilder
import javax.inject.Inject

class GsonVariablesSerializerFactory @Inject constructor() {

    fun createSerializer(serializeNulls: Boolean): GsonVariablesSerializer {
        return if (serializeNulls) {
            GsonVariablesSerializer()
        } else {
            // A Gson built with no builder options leaves null-valued fields out of the JSON.
            GsonVariablesSerializer(
                GsonBuilder().create(),
            )
        }
    }
}
