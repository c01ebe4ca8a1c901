/*
 * Maps text to a MeetingStatus by matching it against the enum names.
 */
package app.schedule2

/**
 * Returns the first entry whose name contains the receiver, checked case-sensitively in
 * declaration order: "TENT" gives TENTATIVE, while "accepted" gives null.
 */
fun String.findStatus(): MeetingStatus? {
    return MeetingStatus.entries.firstOrNull { this in it.toString() }
}
