/*
 * Draws one selectable row made of a text field, an optional clear icon and an optional round
 * check box, all on a clipped surface background. The field holds no state of its own: it shows
 * the `text` it is given and passes each edit to `onTextChanged`, so the caller must pass the new
 * text back. Taps on the row go to `onClick` and taps on the clear icon go to `onClearText`. The
 * check box only mirrors `checked`.
 */
package ui.compose.input

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import de.elmenex.messeapp.core.legacy.view.AppIconView
import de.elmenex.messeapp.core.legacy.view.RoundCheckBox

import kotlin.text.isNullOrEmpty

@Composable
fun CustomSelectableItem(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int,
    text: String? = null,
    checked: Boolean,
    shape: Shape = MaterialTheme.shapes.medium,
    showCheckBox: Boolean = true,
    onClick: () -> Unit,
    onClearText: () -> Unit,
    onTextChanged: ((String) -> Unit)? = null,
) {
    // Read once here so that both keyboard actions below can drop focus and close the keyboard.
    val focusManager = LocalFocusManager.current
    // Clip comes before the background so the surface follows `shape`, and padding comes after
    // `clickable` so the padded area is tappable too.
    Row(
        modifier
            .clip(shape)
            .background(MaterialTheme.colors.surface)
            .clickable(onClick = { onClick.invoke() })
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The field can be edited only when `onTextChanged` is given; otherwise it is disabled and
        // only shows text.
        BasicTextField(
            value = text.orEmpty(),
            onValueChange = { onTextChanged?.invoke(it) },
            enabled = onTextChanged != null,
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            singleLine = false,
            textStyle = MaterialTheme.typography.body1,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = { focusManager.clearFocus() },
                onPrevious = { focusManager.clearFocus() }
            ),
            maxLines = 10,
            decorationBox = { innerTextField ->
                // placeholder shown while the text is empty
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The placeholder uses an empty check while the clear icon uses a blank check,
                    // so text of only spaces shows neither the placeholder nor the icon.
                    if (text.isNullOrEmpty()) {
                        Text(
                            text = stringResource(id = textRes),
                            color = Color.Gray,
                            style = MaterialTheme.typography.body1
                        )
                    }
                }
                innerTextField()
            },
        )

        if (!text.isNullOrBlank()) {
            // The icon stays until the caller clears `text` in response to `onClearText`.
            AndroidView(
                factory = { context ->
                    AppIconView(context)
                },
                modifier = Modifier
                    .padding(start = 16.dp)
                    .clickable(onClick = { onClearText.invoke() })
            )
        }

        if (showCheckBox) {
            // The factory sets the first state, and the update block sets `checked` again on every
            // recomposition.
            AndroidView(
                factory = { context ->
                    RoundCheckBox(context).apply {
                        isChecked = checked
                        // The box is not clickable, so it cannot toggle itself away from
                        // `checked`.
                        isClickable = false
                        // With saving off, the view does not restore its own checked state, which
                        // could differ from `checked`.
                        isSaveEnabled = false
                    }
                },
                modifier = Modifier
                    .padding(start = 16.dp)
            ) { checkBox ->
                checkBox.isChecked = checked
            }
        }
    }
}
