/*
 * Pairs a consent document's id with the boolean consent state recorded for it.
 */
package app.consent3

data class UserConsentDocumentState(
    val id: String,
    val consentState: Boolean,
)
