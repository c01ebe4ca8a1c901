/*
 * One page of results plus the token for the next page.
 */
package app.fetch

public interface PagedResults<out T> {
    public val results: List<T>
    public val nextToken: String?
}
