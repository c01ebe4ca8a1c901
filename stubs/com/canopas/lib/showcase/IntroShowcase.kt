// Stand-in for the intro-showcase-view library's IntroShowcase (not served by the registry). It shows
// the targets that its content marks with introShowCaseTarget, one at a time in index order: a dimmed
// overlay that leaves the target clear, with the target's text below it. A tap on the target moves on;
// after the last target onShowCaseCompleted runs. A tap beside the target ends the showcase when
// dismissOnClickOutside is set.
package com.canopas.lib.showcase

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntOffset
import com.canopas.lib.showcase.component.ShowcaseStyle
import kotlin.math.roundToInt

class IntroShowcaseScope internal constructor() {
    internal val targets = mutableStateMapOf<Int, ShowcaseTarget>()

    fun Modifier.introShowCaseTarget(
        index: Int,
        style: ShowcaseStyle = ShowcaseStyle.Default,
        content: @Composable BoxScope.() -> Unit,
    ): Modifier = onGloballyPositioned { targets[index] = ShowcaseTarget(it.boundsInRoot(), style, content) }
}

internal class ShowcaseTarget(
    val bounds: Rect,
    val style: ShowcaseStyle,
    val content: @Composable BoxScope.() -> Unit,
)

@Composable
fun IntroShowcase(
    showIntroShowCase: Boolean,
    onShowCaseCompleted: () -> Unit,
    dismissOnClickOutside: Boolean = true,
    content: @Composable IntroShowcaseScope.() -> Unit,
) {
    val scope = remember { IntroShowcaseScope() }
    var current by remember { mutableIntStateOf(0) }
    var origin by remember { mutableStateOf(Offset.Zero) }
    Box(Modifier.onGloballyPositioned { origin = it.boundsInRoot().topLeft }) {
        scope.content()
        val indices = scope.targets.keys.sorted()
        val index = indices.firstOrNull { it >= current } ?: return@Box
        val target = scope.targets.getValue(index)
        if (!showIntroShowCase) return@Box
        // The target's bounds in this box's coordinates.
        val bounds = target.bounds.translate(-origin)
        Box(
            Modifier
                .matchParentSize()
                .pointerInput(index, bounds) {
                    detectTapGestures { tap ->
                        if (bounds.contains(tap)) {
                            val later = indices.firstOrNull { it > index }
                            if (later == null) onShowCaseCompleted() else current = later
                        } else if (dismissOnClickOutside) {
                            onShowCaseCompleted()
                        }
                    }
                }
                .drawBehind {
                    clipRect(bounds.left, bounds.top, bounds.right, bounds.bottom, ClipOp.Difference) {
                        drawRect(target.style.backgroundColor, alpha = target.style.backgroundAlpha)
                    }
                },
        ) {
            Box(Modifier.offset { IntOffset(0, bounds.bottom.roundToInt()) }) {
                target.content(this)
            }
        }
    }
}
