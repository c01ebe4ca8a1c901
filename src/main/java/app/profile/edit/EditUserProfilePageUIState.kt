/*
 * Holds the current page position in a var, so it can change in place without copying.
 */
package app.profile.edit

data class EditUserProfilePageUIState(var currentPagePosition: Int)
