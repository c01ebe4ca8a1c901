package app.fetch

/**
 * R is bounded by Any, so fetch never yields null.
 */
public interface SuspendFetcher<P: Any, R: Any> : FetchCallback<P, R> {

    public suspend fun fetch(): R
}
