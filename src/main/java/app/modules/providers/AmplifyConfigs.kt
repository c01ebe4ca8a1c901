/*
 * Loads the Amplify configuration JSON from a raw resource and fills in two placeholders before
 * parsing it. The GraphQL endpoint is ApiModule.serverUrl() with "graphql" appended when that URL
 * is non-null; otherwise it comes from the ApiEnvironment picked from AppUtils.getEnvironment().
 * The API name always comes from that environment.
 */
package app.modules.providers

import amplify.R
import android.content.Context
import app.api2.ApiEnvironment
import app.di2.ApiModule
import com.amplifyframework.core.AmplifyConfiguration
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import org.json.JSONObject

abstract class AmplifyConfigs {

    companion object {

        /**
         * Reads the whole resource as text; use closes the reader even if reading fails, and
         * JSONObject throws if the filled text is not valid JSON.
         */
        fun loadConfiguration(context: Context): AmplifyConfiguration =
            AmplifyConfiguration.fromJson(
                context.resources
                    .openRawResource(R.raw.amplify_configuration)
                    .bufferedReader()
                    .use { it.readText() }
                    .let {
                        // Unknown or missing environments fall back to DEV
                        val apiEndpoint = when (AppUtils.getEnvironment()) {
                            "integration" -> ApiEnvironment.INT
                            "live" -> ApiEnvironment.LIVE
                            "staging" -> ApiEnvironment.STAGING
                            else -> ApiEnvironment.DEV
                        }
                        // The escaped dollar sign makes these match the literal placeholder text;
                        // plus adds no separator, so a server URL ending in api/ becomes
                        // api/graphql.
                        it
                            .replace("\${graphQLEndpoint}", ApiModule.serverUrl()?.plus("graphql") ?: apiEndpoint.graphQLEndpoint)
                            .replace("\${apiName}", apiEndpoint.apiName)
                    }
                    .let { JSONObject(it) }
            )
    }
}
