/*
 * OkHttp interceptor that gives GET and HEAD requests a cache directive with a one-second max-age
 * before passing them on. Requests with any other method go down the chain unchanged.
 */
package app.http;

import androidx.annotation.NonNull;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CacheControlInterceptor implements Interceptor {
    @Inject
    CacheControlInterceptor() {
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // GET and HEAD requests get a cache directive of one second
        if (request.method().equals("GET") || request.method().equals("HEAD")) {
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(1, TimeUnit.SECONDS)
                    .build();
            // Request objects are immutable, so a rebuilt copy carries the directive and replaces
            // the local variable; the chain's own request is not altered.
            request = request.newBuilder().cacheControl(cacheControl).build();
        }
        return chain.proceed(request);
    }
}
