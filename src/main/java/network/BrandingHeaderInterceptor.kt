/*
 * OkHttp interceptor that adds a fixed client header and a branding header, built from a string
 * resource, to every request it sees.
 */
package network

import android.content.Context
import android.net.Uri
import app.res.StringIds
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class BrandingHeaderInterceptor @Inject constructor(
    private val context: Context
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The resource is read again on each request.
        val clientName = context.resources.getString(StringIds.l)

        // addHeader appends, so a request already carrying these headers gets a second value;
        // Uri.encode percent-encodes the resource text into ASCII for the header value.
        val request: Request = chain.request()
            .newBuilder()
            .addHeader(
                "EC-Client",
                "MobileGuide/52.24.2[25]"
            )
            .addHeader("EC-Client-Branding", Uri.encode(clientName)).build()
        return chain.proceed(request)
    }
}
