/*
 * Suspends while the sheet animates to Expanded when the flag is true, and to Peek otherwise.
 */
package pelnenex

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo

suspend fun expandOrPeek(expanded: Boolean, state: AnchoredDraggableState<SheetValue>) {
    val target = if (expanded) SheetValue.Expanded else SheetValue.Peek
    state.animateTo(target)
}
