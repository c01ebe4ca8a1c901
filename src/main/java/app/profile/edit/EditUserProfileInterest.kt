/*
 * Immutable value holding an interest's id and title; equality compares both.
 */
package app.profile.edit

data class EditUserProfileInterest(
    val id: String,
    val title: String,
)
