/*
 * Suspends while the sheet state animates to its Peek anchor.
 */
package pelnenex

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo

suspend fun animateToPeek(state: AnchoredDraggableState<SheetValue>) {
    state.animateTo(SheetValue.Peek)
}
