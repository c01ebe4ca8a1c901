/*
 * Renders the contact section of the profile editor as a lazy list: a leading spacer, one row per
 * entry of fields in list order, then a trailing divider. All shown values arrive as parameters
 * and every edit goes back out through onUpdated, so the caller owns the form state and must pass
 * the new values back in before a change appears. The composable keeps only the list scroll state,
 * which it moves whenever a new scrollTo trigger arrives and then reports as handled through
 * consumeScrollTrigger.
 */
package profile.edit

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import app.extensions.displayCountryName
import app.profile.edit.EditUserProfileFieldUI
import app.profile.edit.EditUserProfileScrollToTrigger
import app.profile.edit.FormField
import app.profile.edit.ProfileEvent
import app.res.ResourceIds
import app.res.StringIds
import ui.compose.input.DemoProductsConsent
import ui.compose.input.InfoRow
import ui.compose.input.LabeledPickValueButton

@Composable
fun EditUserProfileContactContent(
    modifier: Modifier = Modifier,
    phone: String? = null,
    address: String? = null,
    areaCode: String? = null,
    city: String? = null,
    countryCode: String? = null,
    demoProductConsentChecked: Boolean = false,
    fields: List<EditUserProfileFieldUI>,
    onCountryClicked: () -> Unit,
    onUpdated: (ProfileEvent.ContactDataUpdated) -> Unit,
    scrollTo: EditUserProfileScrollToTrigger?,
    consumeScrollTrigger: (ProfileEvent.ConsumeScrollTrigger) -> Unit,
) {
    // Remembered across recompositions, so the scroll position survives value updates and the
    // effect below scrolls the same list the user sees.
    val listState = rememberLazyListState()

    // Scroll to the requested field (offset by the leading item), then report the trigger as consumed
    LaunchedEffect(scrollTo) {
        // A null trigger means there is no pending scroll request, so the effect does nothing.
        scrollTo?.let {
            // Example: targetIndex 2 scrolls to list item 3, which renders fields[2], because list
            // item 0 is the spacer.
            listState.animateScrollToItem(it.targetIndex + 1)
            // animateScrollToItem suspends until the animation ends, so the trigger is consumed
            // only after scrolling finishes; if scrollTo changes first, the effect is cancelled
            // and this call is skipped for the old trigger.
            consumeScrollTrigger(ProfileEvent.ConsumeScrollTrigger(pageType = it.pageType))
        }
    }

    LazyColumn(
        state = listState,
        modifier = modifier.fillMaxSize()
    ) {
        buildContactItems(
            fields = fields,
            phone = phone,
            onUpdated = onUpdated,
            address = address,
            areaCode = areaCode,
            city = city,
            countryCode = countryCode,
            onCountryClicked = onCountryClicked,
            demoProductConsentChecked = demoProductConsentChecked,
        )
    }
}

private fun LazyListScope.buildContactItems(
    fields: List<EditUserProfileFieldUI>,
    phone: String?,
    onUpdated: (ProfileEvent.ContactDataUpdated) -> Unit,
    address: String?,
    areaCode: String?,
    city: String?,
    countryCode: String?,
    onCountryClicked: () -> Unit,
    demoProductConsentChecked: Boolean,
) {

    // Occupies list index 0, which is why the scroll target above is shifted by one.
    item { Spacer(Modifier.fillMaxWidth()) }

    // Each field gets exactly one list slot, so a field's position in fields equals its list index
    // minus one.
    items(fields.size, contentType = { null }) { index ->
        val field = fields[index]

        // Chooses the widget from the field's subtype; unmatched subtypes render nothing but still
        // take a slot, which keeps the index mapping intact.
        when (field.field) {
            is FormField.PhoneField -> {
                // The placeholder comes from the field's visibility resource id when one is set,
                // otherwise it is null; the phone keyboard type limits the soft keyboard layout.
                InfoRow(
                    id = stringResource(StringIds.phoneId),
                    label = stringResource(StringIds.phoneLabel),
                    value = phone,
                    placeholder = field.visibility?.uiTextResId?.let { stringResource(it) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    isRequired = field.field.isRequired,
                    isInvalid = field.isInvalid,
                    onValueChange = { newPhone ->
                        onUpdated(ProfileEvent.ContactDataUpdated(phone = newPhone))
                    }
                )
            }

            is FormField.StreetField -> {
                // Street, area code and city rows share one placeholder and each send an update
                // naming only their own property.
                InfoRow(
                    id = stringResource(StringIds.streetId),
                    label = stringResource(StringIds.streetLabel),
                    placeholder = stringResource(StringIds.contactPlaceholder),
                    value = address,
                    isRequired = field.field.isRequired,
                    isInvalid = field.isInvalid,
                    onValueChange = { newAddress ->
                        onUpdated(ProfileEvent.ContactDataUpdated(address = newAddress))
                    }
                )
            }

            is FormField.AreaCodeField -> {
                InfoRow(
                    id = stringResource(StringIds.areaCodeId),
                    label = stringResource(StringIds.areaCodeLabel),
                    placeholder = stringResource(StringIds.contactPlaceholder),
                    value = areaCode,
                    isRequired = field.field.isRequired,
                    isInvalid = field.isInvalid,
                    onValueChange = { newAreaCode ->
                        onUpdated(ProfileEvent.ContactDataUpdated(areaCode = newAreaCode))
                    }
                )
            }

            is FormField.CityField -> {
                InfoRow(
                    id = stringResource(StringIds.cityId),
                    label = stringResource(StringIds.cityLabel),
                    placeholder = stringResource(StringIds.contactPlaceholder),
                    value = city,
                    isRequired = field.field.isRequired,
                    isInvalid = field.isInvalid,
                    onValueChange = { newCity ->
                        onUpdated(ProfileEvent.ContactDataUpdated(city = newCity))
                    }
                )
            }

            is FormField.CountryField -> {
                // Country is not typed inline: the row shows the stored code converted to a
                // display name, or null when no code is set, and a click is passed to the caller
                // to open a picker.
                LabeledPickValueButton(
                    modifier = Modifier.testTag(stringResource(StringIds.countryId)),
                    label = stringResource(StringIds.countryLabel),
                    value = countryCode?.displayCountryName(),
                    iconRes = ResourceIds.countryIcon,
                    required = field.field.isRequired,
                    isError = field.isInvalid,
                    onClick = { onCountryClicked() },
                )
            }

            is FormField.DemoProductConsentField -> {
                // The click sends the negation of the current value; the checkbox only flips once
                // the caller passes the new value back.
                DemoProductsConsent(
                    checked = demoProductConsentChecked,
                    onClick = { onUpdated(ProfileEvent.ContactDataUpdated(demoProductConsentChecked = !demoProductConsentChecked)) }
                )
            }

            else -> Unit
        }

    }

    // Comes after all field items, so it never affects targetIndex mapping.
    item { HorizontalDivider(Modifier.fillMaxWidth()) }

}
