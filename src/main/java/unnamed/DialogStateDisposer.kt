/*
 * Disposal result that sets the shared dialog visibility state to false, so a later effect run can
 * show the dialog again.
 */
package unnamed

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

private fun setDialogVisibility(state: MutableState<Boolean>, isVisible: Boolean) {
  state.value = isVisible
}

class DialogStateDisposer(
  private val state: MutableState<Boolean>,
) : DisposableEffectResult {
  override fun dispose() {
    setDialogVisibility(state, false)
  }
}
