package app.fetch

/**
 * Reads the cached value; a single-item fetcher yields null when nothing is cached.
 */
public interface SuspendFetcher<P: Any, R> : FetchCallback<P, R> {

    public suspend fun fetch(): R

    public suspend operator fun invoke(): R = fetch()
}
