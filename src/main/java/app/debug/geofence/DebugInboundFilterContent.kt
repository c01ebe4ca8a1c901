/*
 * Renders a debug screen for inbound notification throttling. While the parameters are null it
 * shows a spinner; otherwise it shows a scrollable list of read-only rows and two tappable values
 * that each open a numeric input dialog. Whether each dialog is visible is kept in local
 * remembered state. Edited values leave through the two callbacks as raw, unparsed strings. The
 * private InputDialog keeps its own text state, seeded from the current value, and calls onConfirm
 * on OK, Cancel or dismissal, and every one of those closes the dialog.
 */
package app.debug.geofence

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import localnotification.debug.UIInboundParams
import ui.compose.input.InfoRow
import ui.compose.input.LabeledPickValueButton
import java.util.Locale

/**
 * A null inboundParams means nothing is loaded yet. Both callbacks receive the text exactly as
 * entered in the dialog, so any parsing or validation must happen on the caller's side.
 */
@Composable
fun DebugInboundFilterContent(
    inboundParams: UIInboundParams?,
    onNotificationLimitInputChanged: (String) -> Unit,
    onMinIntervalInputChanged: (String) -> Unit
) {
    // dialog visibility
    val (showLimitDialog, setLimitDialogVisibility) = remember {
        mutableStateOf(false)
    }
    val (showIntervalDialog, setIntervalDialogVisibility) = remember {
        mutableStateOf(false)
    }

    // The Box aligns its content TopStart, but the spinner overrides this with its own Center
    // alignment.
    if (inboundParams == null) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    } else {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(16.dp))

            InfoRow(
                label = "Last Notification Sent".uppercase(Locale.ROOT),
                value = inboundParams.lastSentTimestamp
            )

            InfoRow(
                label = "MOST RECENT TEMPLATE updatedAt VALUE",
                value = inboundParams.latestUpdatedAtTime,
                showDivider = false
            )

            InfoRow(
                label = "Notification Count Today".uppercase(Locale.ROOT),
                value = "${inboundParams.count}"
            )

            LabeledPickValueButton(
                label = "Daily Notification Limit".uppercase(Locale.ROOT),
                value = "${inboundParams.limit}",
                onClick = {
                    setLimitDialogVisibility(true)
                }
            )

            // The interval is in seconds and is split into minutes and remainder. For example, 125
            // gives minutes 2 and the text "2m 5s". For 45, minutes is 0, so the when yields null,
            // filterNotNull drops it, and the result is just "45s".
            LabeledPickValueButton(
                label = "Min Notification Interval".uppercase(Locale.ROOT),
                value = listOf((inboundParams.interval / 60).let { minutes ->
                    when {
                        minutes > 0 -> "${minutes}m"
                        else -> null
                    }
                }, "${inboundParams.interval % 60}s").filterNotNull().joinToString(" "),
                onClick = {
                    setIntervalDialogVisibility(true)
                }
            )

            // joinToString uses its default ", " separator. An empty list joins to "", which is
            // blank, so a dash is shown instead.
            InfoRow(
                label = "Used Templates (${inboundParams.usedTemplateIds.size})".uppercase(Locale.ROOT),
                value = inboundParams.usedTemplateIds.joinToString().let {
                    it.ifBlank { "–" }
                },
                singleLine = false
            )

            Spacer(Modifier.height(40.dp))

            // The dialogs are declared inside the Column, but AlertDialog draws in its own window,
            // so their position here does not affect the layout.
            if (showLimitDialog) {
                // onConfirm hides the dialog before forwarding the string. Cancel also ends up
                // here with the unchanged limit, so the callback runs on every close, not only on
                // real edits.
                InputDialog(
                    title = "Change limit",
                    initialValue = inboundParams.limit.toString(),
                    onConfirm = {
                        setLimitDialogVisibility(false)
                        onNotificationLimitInputChanged(it)
                    }
                )
            }
            if (showIntervalDialog) {
                InputDialog(
                    title = "Change interval (in seconds)",
                    initialValue = inboundParams.interval.toString(),
                    onConfirm = {
                        setIntervalDialogVisibility(false)
                        onMinIntervalInputChanged(it)
                    }
                )
            }
        }
    }
}

@Composable
private fun InputDialog(
    title: String,
    initialValue: String,
    onConfirm: (String) -> Unit,
) {

    // remember has no key, so the text is seeded only when the dialog enters composition.
    // Reopening seeds it again because hiding removes the dialog, but a change to initialValue
    // while the dialog is open is not picked up.
    val (value, setValue) = remember {
        mutableStateOf(initialValue)
    }
    // Tapping outside or pressing back commits the typed value, just like OK and unlike Cancel.
    AlertDialog(
        onDismissRequest = { onConfirm(value) },
        buttons = {
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 8.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Cancel passes the original value back, so the caller receives the current
                // setting again instead of no call at all.
                Button(
                    onClick = { onConfirm(initialValue) },
                    modifier = Modifier.align(Alignment.CenterStart),
                ) {
                    Text("CANCEL")
                }
                Button(
                    onClick = { onConfirm(value) },
                    modifier = Modifier.align(Alignment.CenterEnd),
                ) {
                    Text("OK")
                }
            }
        },
        title = {
            Text(title)
        },
        text = {
            Column {
                // KeyboardType.Number only chooses which soft keyboard appears. It does not filter
                // input, so non-numeric text can still reach the callbacks.
                OutlinedTextField(
                    value = value,
                    onValueChange = {
                        setValue(it)
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                )

                Text(
                    "(The value will be reset to it's default, once the app is restarted.)"
                )
            }
        }
    )
}
