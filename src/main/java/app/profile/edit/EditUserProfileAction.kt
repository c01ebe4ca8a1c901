/*
 * Closed action set: two argument-free objects, plus SelectPage, which smooth-scrolls by default.
 */
package app.profile.edit

sealed interface EditUserProfileAction {
    object BackAction : EditUserProfileAction
    object FinishAction : EditUserProfileAction
    data class SelectPage(val position: Int, val smoothScroll: Boolean = true) : EditUserProfileAction
}
