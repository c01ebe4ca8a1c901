package app.result

/**
 * Splits on whitespace runs, so repeated spaces yield no extra tokens.
 */
private val WHITESPACE = Regex("\\s+")

/** Vor- und Nachname, durch ein Leerzeichen verbunden. */
fun Contact.displayName(): String = listOfNotNull(firstName, lastName).joinToString(" ")

/** Großgeschriebene Anfangsbuchstaben von Vor- und Nachname. */
fun Contact.initials(): String = listOfNotNull(firstName, lastName)
    .mapNotNull { it.firstOrNull()?.uppercaseChar() }
    .joinToString("")

/**
 * Multi-Token-AND zwischen Leerzeichen, case-insensitiv, gegen vier Hauptfelder
 * (`firstName`, `lastName`, `position`, `company`). Eine leere Anfrage passt immer.
 */
fun Contact.matchesQuery(query: String?): Boolean {
    // Null, empty or whitespace-only queries return true before any field is read.
    val tokens = query?.trim().orEmpty().takeIf { it.isNotBlank() } ?: return true
    val haystack = listOfNotNull(firstName, lastName, position, company)
        .joinToString(" ")
        .lowercase()
    // Every token must occur in the joined, lowercased fields, e.g. "an mü" matches "Anna" plus
    // company "Müller".
    return tokens.lowercase().split(WHITESPACE).all { token ->
        token.isBlank() || haystack.contains(token)
    }
}

/**
 * Kopie des Kontakts mit der übergebenen Bewertung und den Daten der Verbindung.
 * Ohne Verbindung bleiben die bisherigen Verbindungsfelder erhalten; die Richtung ist
 * nur bei einer Verbindung ungleich `UNRELATED` gesetzt.
 */
fun Contact.withConnection(rating: Double?, connection: ChatConnection?): Contact = copy(
    rating = rating,
    connectionStatus = connection?.status ?: connectionStatus,
    connectionDirection = (connection?.takeIf { it.status != ConnectionState.UNRELATED })?.let {
        // A connection started by this contact counts as INCOMING; any other source as OUTGOING.
        if (it.sourceFeUserId == id) ChatDirection.INCOMING else ChatDirection.OUTGOING
    },
    connectionChatStatus = connection?.chatStatus ?: connectionChatStatus,
    connectionViewed = connection?.viewed ?: connectionViewed,
    connectionNote = connection?.note ?: connectionNote,
    connectionLastChatActivity = connection?.lastChatActivity ?: connectionLastChatActivity,
    connectionCreatedAt = connection?.createdAt ?: connectionCreatedAt,
)
