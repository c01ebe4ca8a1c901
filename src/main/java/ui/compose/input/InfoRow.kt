package ui.compose.input

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * A labelled value of a form: an editable text field while `onValueChange` is set, otherwise the
 * value as read-only text. A required row marks its label with "*", and an invalid one shows label
 * and field in the error colour. `id` tags the field for lookups. Input longer than `maxLength` is
 * not taken.
 */
@Composable
fun InfoRow(
    modifier: Modifier = Modifier,
    id: String? = null,
    label: String,
    value: String?,
    placeholder: String? = null,
    isRequired: Boolean = false,
    isInvalid: Boolean = false,
    singleLine: Boolean = true,
    showDivider: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    maxLength: Int? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    onValueChange: ((String) -> Unit)? = null,
) {
    Column(modifier = modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        InputLabel(
            label = label,
            suffix = if (isRequired) "*" else "",
            isError = isInvalid,
        )
        val fieldModifier = Modifier
            .fillMaxWidth()
            .let { if (id != null) it.testTag(id) else it }
        if (onValueChange != null) {
            TextField(
                value = value.orEmpty(),
                onValueChange = { if (maxLength == null || it.length <= maxLength) onValueChange(it) },
                modifier = fieldModifier,
                placeholder = placeholder?.let { { Text(it) } },
                trailingIcon = trailingIcon,
                isError = isInvalid,
                singleLine = singleLine,
                keyboardOptions = keyboardOptions,
            )
        } else {
            Text(
                text = value ?: placeholder.orEmpty(),
                modifier = fieldModifier.padding(horizontal = 14.dp),
                style = MaterialTheme.typography.body1,
                maxLines = if (singleLine) 1 else Int.MAX_VALUE,
            )
        }
        if (showDivider) {
            Divider(modifier = Modifier.padding(top = 8.dp))
        }
    }
}
