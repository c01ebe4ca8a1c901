/*
 * Events the fragment passes to the view model's onEvent.
 */
package video

sealed class ViewEvent {
    object Retry : ViewEvent()
    object Dismiss : ViewEvent()
}
