package app.fetch

/**
 * Takes what a remote call delivered: [process] stores a payload and returns what it became,
 * [reset] handles the unconfirmed entries without storing anything (a 404 under
 * [UnconfirmedHandling.HANDLE_UNCONFIRMED]).
 */
public interface FetchCallback<in P, out R> {
    public suspend fun process(payload: P): R
    public suspend fun reset()
}
