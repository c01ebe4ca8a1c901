/*
 * Renders a debug screen that lists app state in up to four sections: General, Editable values,
 * Settings and Device. Read-only rows go through TextButton, which copies the value to the
 * clipboard or, when the value is cut off, opens DialogForMultilineValues to show it in full.
 * Editable rows fill a set of remembered states and open InputDialog. When that dialog closes, the
 * result goes back to the caller through onInputChanged along with the value shown before the
 * edit.
 */
package app.debug.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dialog.TitleText
import app.debugmenu.state.AppStateItem
import app.debugmenu.state.EditableAppStateItem
import de.elmenex.messeapp.core.R
import de.elmenex.messeapp.core.legacy.ui.debug.general.GeneralDebugItems.AvailabilityPresenter

/**
 * A null or empty list skips its section, heading included. Sections always appear in the order
 * General, Editable values, Settings, Device, whatever the parameter order. onInputChanged also
 * fires on cancel or dismiss, with newValue equal to previousValue, so the caller must treat equal
 * values as no change.
 */
@Composable
fun DebugMenuAppStateContent(
    editableItems: List<EditableAppStateItem>? = emptyList(),
    generalItems: List<AppStateItem>? = emptyList(),
    settingsItems: List<AppStateItem>? = emptyList(),
    deviceItems: List<AppStateItem>? = emptyList(),
    onInputChanged: (item: AvailabilityPresenter, previousValue: String, newValue: String) -> Unit,
) {
    // The bottom system-bar inset is applied as padding so the last rows are not drawn under the
    // navigation bar.
    val insets = WindowInsets.systemBars.asPaddingValues()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = insets.calculateBottomPadding())
    ) {
        // The 16 dp padding comes after verticalScroll, so it sits at the end of the scrolled
        // content rather than staying fixed.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // These five states together describe the one dialog that can be open. They are all
            // set on a row click and all reset on confirm. A null presenter makes onConfirm skip
            // the callback.
            val editableItemState = remember { mutableStateOf<AvailabilityPresenter?>(null) }
            val titleState = remember { mutableStateOf("") }
            val valueState = remember { mutableStateOf("") }
            val keyboardTypeState = remember { mutableStateOf(KeyboardType.Text) }
            val showInputDialogState = remember { mutableStateOf(false) }

            if (!generalItems.isNullOrEmpty()) {
                TitleText("General")

                generalItems.forEach { item ->
                    TextButton(
                        title = item.title,
                        value = item.value,
                    )
                }
            }
            if (!editableItems.isNullOrEmpty()) {
                TitleText("Editable values")
                Spacer(modifier = Modifier.height(16.dp))
                editableItems.forEach { item ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                editableItemState.value = item.item
                                // For example, a title "Timeout" whose valueType prints as "Int"
                                // gives "Timeout (Int)", the same text the row shows.
                                titleState.value = "${item.item.title} (${item.item.valueType})"
                                // The value at click time is kept here and later passed as
                                // previousValue.
                                valueState.value = item.value
                                keyboardTypeState.value = item.item.keyboardType
                                showInputDialogState.value = true
                            }
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(text = "${item.item.title} (${item.item.valueType})")
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = item.value,
                            style = MaterialTheme.typography.body2.copy(color = Color.Gray),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    Divider()
                }
            }
            if (!settingsItems.isNullOrEmpty()) {
                TitleText("Settings")
                settingsItems.forEach { item ->
                    TextButton(
                        title = item.title,
                        value = item.value,
                    )
                }
            }
            if (!deviceItems.isNullOrEmpty()) {
                TitleText("Device")
                deviceItems.forEach { item ->
                    TextButton(
                        title = item.title,
                        value = item.value,
                    )
                }
            }
            // The dialog leaves composition when the flag turns false, so InputDialog's remembered
            // text starts over on the next open.
            if (showInputDialogState.value) {
                InputDialog(
                    title = titleState.value,
                    value = valueState.value,
                    keyboardType = keyboardTypeState.value,
                    onConfirm = { newValue ->
                        editableItemState.value?.let { item ->
                            onInputChanged(item, valueState.value, newValue)
                        }
                        editableItemState.value = null
                        titleState.value = ""
                        valueState.value = ""
                        keyboardTypeState.value = KeyboardType.Text
                        showInputDialogState.value = false
                    }
                )
            }
        }
    }
}

/**
 * Only OK returns the edited text. Cancel and dismissal by tapping outside or pressing back both
 * return the original value. Every path calls onConfirm, and the caller relies on that to close
 * the dialog.
 */
@Composable
private fun InputDialog(
    title: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    onConfirm: ((String) -> Unit) = {},
) {
    // remember has no key, so the field keeps its first value even if value changes while the
    // dialog is open.
    val text = remember {
        mutableStateOf<String>(value)
    }
    AlertDialog(
        onDismissRequest = {
            onConfirm(value)
        },
        confirmButton = {
            Box(modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 8.dp)
                .fillMaxWidth()) {
                // Cancelling hands back the original value unchanged
                Button(
                    modifier = Modifier.align(Alignment.CenterStart),
                    onClick = { onConfirm(value) }
                ) {
                    Text(stringResource(R.string.debugmenu_cancel))
                }
                Button(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = { onConfirm(text.value) }
                ) {
                    Text(stringResource(R.string.debugmenu_ok_dialog))
                }
            }
        },
        title = {
            Text(text = title)
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // keyboardType only chooses the soft keyboard layout, so any text can still be
                // typed. That is why the note below says the value is only applied when it fits
                // the type.
                OutlinedTextField(
                    value = text.value,
                    onValueChange = {
                        text.value = it
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                )
                Text("(The value will only be changed if it is representing the correct type.)")
            }
        }
    )
}

/**
 * A single row of title and value followed by a divider. A tap copies the value, unless the value
 * was cut off, in which case the full-text dialog opens.
 */
@Composable
private fun TextButton(
    modifier: Modifier = Modifier,
    title: String = "",
    value: String = "",
) {
    val clipboardManager = LocalClipboardManager.current
    // Despite its name, this flag holds whether the value text overflowed its single line at the
    // last layout.
    val showCopyMessage = remember { mutableStateOf(false) }
    val showDialog = remember { mutableStateOf(false) }

    // The dialog is composed ahead of the row, but an AlertDialog draws in its own window, so the
    // row's layout is unaffected.
    if (showDialog.value) {
        DialogForMultilineValues(
            title = title,
            value = value,
            onDismiss = {
                showDialog.value = false
            }
        )
    }
    // A truncated value opens a dialog with the full text, otherwise it is copied directly
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                if (showCopyMessage.value) {
                    showDialog.value = true
                } else {
                    // The full value is copied, not the ellipsized text on screen.
                    clipboardManager.setText(AnnotatedString(value))
                }
            }
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = title)
        Spacer(modifier = Modifier.height(4.dp))
        // onTextLayout updates the overflow flag after each layout, including after a width
        // change. Before the first layout the flag is false, so a tap copies.
        Text(
            text = value,
            style = MaterialTheme.typography.body2.copy(color = Color.Gray),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = {
                showCopyMessage.value = it.hasVisualOverflow
            }
        )
    }
    Divider()
}

/**
 * Shows the full value without a line limit. OK and dismissal both call onDismiss, and tapping the
 * text copies the whole value.
 */
@Composable
private fun DialogForMultilineValues(title: String, value: String, onDismiss: (() -> Unit) = {}) {
    val clipboardManager = LocalClipboardManager.current

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Box(modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 8.dp)
                .fillMaxWidth()) {
                Button(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onClick = onDismiss
                ) {
                    Text(stringResource(R.string.debugmenu_ok_dialog))
                }
            }
        },
        title = {
            Text(text = title)
        },
        text = {
            Column(
                modifier = Modifier
                    .clickable { clipboardManager.setText(AnnotatedString(value)) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = value)
            }
        }
    )
}
