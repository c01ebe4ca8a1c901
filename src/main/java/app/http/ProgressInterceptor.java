/*
 * OkHttp interceptor that reports download progress per request. A listener registered under an ID
 * is looked up by the request's tag, and the response body is wrapped so that reading it reports
 * the bytes read. The listener map is static and synchronized, so every instance and thread shares
 * it, and each entry stays until unregister is called with an equal ID.
 */
package app.http;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Interceptor that provides progress updates for a given request.
 * Progress updates are notified to the registered {@link ProgressListener}
 * for the given request ID.
 */
public class ProgressInterceptor implements Interceptor {

    private static Map<Object, ProgressListener<?>> listeners = Collections.synchronizedMap(new HashMap<>());

    @Inject
    ProgressInterceptor() {
    }

    public static <ID> void unregister(ID requestId) {
        listeners.remove(requestId);
    }

    public static <ID> void register(ID requestId, ProgressListener<ID> listener) {
        listeners.put(requestId, listener);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // The body is wrapped only after the call returns, so progress arrives while the caller
        // reads the body.
        Response response = chain.proceed(request);

        Object requestId = request.tag();
        ProgressListener<?> listener = listeners.get(requestId);
        if (listener == null) {
            return response;
        }

        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener, requestId))
                .build();
    }
}
