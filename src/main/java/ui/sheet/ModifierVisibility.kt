package ui.sheet

import androidx.compose.ui.Modifier

/**
 * 可见性 Modifier
 */
fun Modifier.applyVisibility(visible: Boolean): Modifier =
    if (visible) this else then(PassThroughLayoutModifier)
