/*
 * Lists the three categories a requests list can be narrowed to.
 */
package app.hilt

enum class RequestsFilter {
    ALL,
    MEETINGS,
    MATCHMAKING
}
