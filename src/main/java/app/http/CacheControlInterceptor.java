package app.http;

import androidx.annotation.NonNull;

import dt.b0_2;
import dt.d0_2;
import dt.w_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Interceptor that rewrites GET and HEAD requests; requests with any other method are forwarded
 * unchanged.
 */
public class CacheControlInterceptor implements w_2 {
    @Inject
    CacheControlInterceptor() {
    }

    @NonNull
    @Override
    public d0_2 intercept(@NonNull a_2 chain) throws IOException {
        b0_2 request = chain.request();
        // GET and HEAD requests get a cache directive of one second
        if (request.h().equals("GET") || request.h().equals("HEAD")) {
            dt.d cacheControl = new dt.d.a_2()
                    .j(1, TimeUnit.SECONDS)
                    .a();
            // Later interceptors and the network get the rewritten request, not the original.
            request = request.i().c(cacheControl).b();
        }
        return chain.a(request);
    }
}
