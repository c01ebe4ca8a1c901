/*
 * Posts a QRCodeHandleActionRequest as JSON to the action path with the device token and returns
 * the parsed QRCodeHandleActionResponse. Non-2xx replies are returned rather than thrown.
 */
package de.elmenex.messeapp.core.legacy.match

import de.elmenex.messeapp.core.legacy.match.data.QRCodeHandleActionRequest
import de.elmenex.messeapp.core.legacy.match.data.QRCodeHandleActionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface QRCodeResource {

    @Headers("Content-Type: application/json")
    @POST("action")
    suspend fun handleQRCodeAction(
        @Header("beConnectionToken") appDeviceToken: String,
        @Body request: QRCodeHandleActionRequest
    ): Response<QRCodeHandleActionResponse>

}
