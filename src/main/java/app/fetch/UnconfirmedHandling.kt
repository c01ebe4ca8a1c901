/*
 * Two options for how unconfirmed entries are treated.
 */
package app.fetch

public enum class UnconfirmedHandling {
    KEEP,
    HANDLE_UNCONFIRMED
}
