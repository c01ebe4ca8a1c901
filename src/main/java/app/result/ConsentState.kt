/*
 * Pairs a consent document id with a boolean state value.
 */
package app.result

class ConsentState(val consentDocumentId: String, val state: Boolean)
