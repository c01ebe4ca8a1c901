/*
 * OkHttp interceptor that attaches the JWT stored in the keystore under a custom header to
 * requests that lack that header.
 */
package network

import app.keystore.KeystoreHelper
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthTokenInterceptor @Inject constructor() : Interceptor {

    companion object {
        const val HEADER_JWT_TOKEN = "beConnectionToken"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // True when the header is absent, so a header already set by the caller is kept and not
        // duplicated.
        val hasTokenHeader = chain.request().header(HEADER_JWT_TOKEN) == null

        val jwt = KeystoreHelper.get("jwt_app_device")

        // A null or blank stored token leaves the request unchanged.
        val request: Request = if (!jwt.isNullOrBlank() && hasTokenHeader)
            chain.request().newBuilder().addHeader(HEADER_JWT_TOKEN, jwt).build()
        else chain.request()

        return chain.proceed(request)
    }
}
