package app.http;

/**
 * A progress listener to be used with the {@link ProgressInterceptor}.
 * Progress updates are only reported for specific http requests, based on the
 * given request ID.
 *
 * @param <ID> The request ID
 */
public interface ProgressListener<ID> {
    /**
     * Invoked when progress updates are made.
     * @param requestId The request ID
     * @param bytesRead The number of bytes read so far
     * @param totalBytes The total number of bytes for this request
     */
    void onProgress(ID requestId, long bytesRead, long totalBytes);
}
