package app.http;

import androidx.annotation.NonNull;

import dt.b0_2;
import dt.d0_2;
import dt.w_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Interceptor that provides progress updates for a given request.
 * Progress updates are notified to the registered {@link ProgressListener}
 * for the given request ID.
 */
public class ProgressInterceptor implements w_2 {

    /**
     * Static, so every interceptor instance sees the same registrations. Registering again with an
     * equal ID replaces the earlier listener.
     */
    private static Map<Object, ProgressListener<?>> listeners = new HashMap<>();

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
    public d0_2 intercept(@NonNull a_2 chain) throws IOException {
        b0_2 request = chain.request();
        // The response is always fetched first. The listener lookup only decides whether its body
        // gets wrapped.
        d0_2 response = chain.a(request);

        // The key must be equal to the ID passed to register, or no progress is reported.
        Object requestId = request.j();
        ProgressListener<?> listener = listeners.get(requestId);
        // Without a registered listener the response body stays untouched.
        if (listener == null) {
            return response;
        }

        return response.k0()
                .b(new ProgressResponseBody(response.d(), listener, requestId))
                .c();
    }
}
