/*
 * A remote operation that can run on its own or send a payload.
 */
package app.fetch

public interface RemoteCall<in P, out R> {
    public suspend fun run()
    public suspend fun send(payload: P): R?
}
