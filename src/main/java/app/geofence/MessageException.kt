/*
 * Exception whose message is the given string, passed straight to Exception.
 */
package app.geofence

class MessageException(private val errorMessage: String) : Exception(errorMessage)
