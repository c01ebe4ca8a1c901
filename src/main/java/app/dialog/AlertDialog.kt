package app.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.res.ColorValueIds

/**
 * Displays a dialog with a title, an informational text and buttons.
 *
 * Each button shows its upper-cased title. On pressing a button, its action gets invoked.
 *
 * @param titleResId   String id for title to be displayed.
 * @param infoText  The informational text content
 * @param button1    Left-most button, the info for it include a title and on click action
 * @param button2    Right-most button, the info for it include a title and on click action
 * @param button3    Button left of the right-most one, the info for it include a title and on click action
 * @param onDismiss  A callback fun in user code to close the current dialog
 */
@Composable
fun AlertDialog(
    titleResId: Int,
    infoText: String,
    button1: AlertDialogButton? = null,
    button2: AlertDialogButton? = null,
    button3: AlertDialogButton? = null,
    onDismiss: () -> Unit,
) {
    // Buttons never call onDismiss themselves; each onClick must close the dialog if that is
    // wanted.
    Dialog(onDismiss) {
        Surface(
            Modifier.fillMaxWidth(),
            RoundedCornerShape(2.dp),
        ) {
            Column(Modifier, Arrangement.Top, Alignment.Start) {
                Column(
                    Modifier.padding(start = 24.dp, top = 22.dp, end = 24.dp, bottom = 6.dp),
                    Arrangement.Top, Alignment.Start,
                ) {
                    Text(
                        text = stringResource(titleResId),
                        style = MaterialTheme.typography.h6,
                    )
                    Spacer(modifier = Modifier.size(10.dp))
                    Text(
                        text = infoText,
                        style = MaterialTheme.typography.body1.copy(lineHeight = 18.sp),
                    )
                }
                // Order here sets buttons[0] = button2 (right-most), [1] = button3, [2] = button1
                // (left-most). Nulls are dropped first, so indices shift: if only button1 is
                // given, it becomes buttons[0] and shows right-most.
                DialogButtons(listOfNotNull(button2, button3, button1))
            }
        }
    }
}

@Composable
private fun ActionButton(
    button: AlertDialogButton,
    onTextLayout: (TextLayoutResult) -> Unit,
) {
    // The clip bounds the clickable's press indication to the rounded corners.
    Box(Modifier.clip(RoundedCornerShape(2.dp)), contentAlignment = Alignment.TopStart, ) {
        Text(
            text = stringResource(button.titleResId).uppercase(),
            modifier = Modifier
                .clickable { button.onClick() }
                .padding(horizontal = 8.dp, vertical = 10.dp),
            color = colorResource(ColorValueIds.dialogButtonText),
            textAlign = TextAlign.Center,
            onTextLayout = onTextLayout,
            style = MaterialTheme.typography.button.copy(letterSpacing = 0.5.sp),
        )
    }
}

@Composable
private fun DialogButtons(buttons: List<AlertDialogButton>) {
    // Starts at 1 for a single horizontal row. Measured line counts only ever raise it through
    // maxOf, so once any title wraps, the buttons stay stacked while this state is remembered.
    var lineCount by remember { mutableIntStateOf(1) }
    var alignedLinesBefore by remember { mutableIntStateOf(0) }
    Column(Modifier.padding(start = 16.dp, top = 0.dp, end = 18.dp, bottom = 8.dp)) {
        if (lineCount > 1) { /** Multiple buttons are arranged vertically
                                in one column fully filling this row. **/
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
                // Stacked order is top to bottom buttons[0], [1], [2]. The empty layout callback
                // below keeps lineCount fixed while stacked.
                buttons.forEachIndexed { index, button ->
                    Spacer(modifier = Modifier.size(6.dp)) // spacing on top
                    /* the argument lambda is the callback, invoked with the TextLayoutResult, after it has been measured */
                    ActionButton(button) { }
                    if (index < buttons.lastIndex) Spacer(modifier = Modifier.size(6.dp)) // spacing between
                }
            }
        } else { /** Multiple buttons are arranged horizontally in one row filling up the dialog. **/
            Row(  // arranged horizontally in one row
                Modifier.fillMaxWidth().onGloballyPositioned {
                    alignedLinesBefore = it.providedAlignmentLines.size
                }.padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Three buttons: buttons[2] stays outside the weighted Row, so it sits at the
                // start edge.
                if (buttons.lastIndex == 2)
                    ActionButton(buttons[2]) { lineCount = maxOf(lineCount, it.lineCount) }.also { Spacer(Modifier.width(8.dp)) }
                // weight(1f) takes the remaining width and Arrangement.End pushes these buttons to
                // the right edge.
                Row(Modifier.weight(1f), Arrangement.End, Alignment.Top) {
                    if (buttons.lastIndex >= 1)
                        ActionButton(buttons[1]) { lineCount = maxOf(lineCount, it.lineCount) }.also { Spacer(Modifier.width(4.dp)) }
                    // This is read only when at least one button is non-null.
                    if (buttons.isNotEmpty())
                        ActionButton(buttons[0]) { lineCount = maxOf(lineCount, it.lineCount) }
                }
            }
        }
    }
}
