/*
 * Distinguishes whether a match request involves a person or an exhibitor.
 */
package matchrequest

enum class ParticipantType {
    PERSON,
    EXHIBITOR
}
