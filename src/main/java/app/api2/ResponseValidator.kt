/*
 * Rejects a GraphQL response that reports errors by logging a generic message and each error, then
 * throwing an IOException; a response without errors returns normally.
 */
package app.api2

import android.util.Log
import com.amplifyframework.api.graphql.GraphQLResponse
import java.io.IOException
import javax.inject.Inject

class ResponseValidator @Inject constructor() {

    fun validate(response: GraphQLResponse<*>) {
        if (response.hasErrors()) {
            Log.e(TAG, "GraphQL request error")
            for (error in response.errors) {
                Log.e(TAG, error.toString())
            }
            throw IOException("GraphQL request error")
        }
    }

    companion object {
        private const val TAG = "ResponseValidator"
    }
}
