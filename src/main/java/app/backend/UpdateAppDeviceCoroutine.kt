/*
 * Registers or refreshes this app device with the backend, stores the returned device JWT in the
 * keystore, and applies it as the login token. It then removes the aws_endpoint_arn preference if
 * it is present. A response without a body throws ApiException with the HTTP code and error body,
 * so nothing is stored or removed in that case.
 */
package app.backend

import android.util.Log
import app.keystore.KeystoreHelper
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceResponse
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.api.ApiException
import retrofit2.Response

/**
 * Coroutine-based update / create app device.
 */
private suspend fun updateAppDeviceCoroutine() {
        val errorMessage = "could not update / create app device"

        val response: Response<AppDeviceResponse> = BackendHelper.updateOrCreateAppDevice()
        val appDevice: AppDeviceResponse = response.body()
                ?: throw ApiException(response.code(),
                        errorMessage + ": HTTP ${response.code()}\n${response.errorBody()
                                ?.string()}")

        // save JWT for App Device
        val token: String? = appDevice.token
        // Without a token, the JWT already in the keystore and the current login are left
        // unchanged.
        if (token != null) {
            // store
            KeystoreHelper.put("jwt_app_device", token)

            BackendHelper.applyJwtLogin(token)
        }

        // delete old AWS endpoint ARN
        if (AppUtils.getPreferences().getString("aws_endpoint_arn", null) != null) {
            AppUtils.getPreferences().edit().remove("aws_endpoint_arn").apply()
        }

        Log.d("BackendHelper", "app device updated / created")
    }
