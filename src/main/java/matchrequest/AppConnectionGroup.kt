package matchrequest

/**
 * The section of the request list a match request stands in, from the group number the server
 * gives each item. The numbers are those the requests list titles: 0 incoming, 1 outgoing,
 * 2 declined, 3 cancelled. An incoming request was sent to the user and waits for an answer
 * (PENDING_SENT); an outgoing one was received by the other side and waits there
 * (PENDING_RECEIVED); a declined one is BLOCKED. Accepted requests leave the list, and any other
 * number (cancelled included) offers no action (ALL).
 */
enum class AppConnectionGroup(private val number: Int?) {
    PENDING_RECEIVED(1),
    PENDING_SENT(0),
    ACCEPTED(null),
    BLOCKED(2),
    ALL(null);

    companion object {
        fun of(number: Int): AppConnectionGroup = values().firstOrNull { it.number == number } ?: ALL
    }
}
