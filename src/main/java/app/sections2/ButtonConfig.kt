/*
 * Describes action buttons as resource ids for icon, label, text color and background color, plus
 * loading and enabled flags. The fixed presets are singleton objects and compare by identity.
 * Every preset is idle and enabled, so only CustomButtonConfig, which takes arbitrary ids and
 * defaults to idle and enabled, can describe a loading or disabled button. CustomButtonConfig is a
 * plain class, so two instances built with the same values are still not equal.
 */
package app.sections2

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.ColorValueIds
import app.res.ResourceIds
import app.res.StringIds

// Action button configurations
sealed class ButtonConfig(
    @DrawableRes val icon: Int,
    @StringRes val text: Int,
    @ColorRes val textColor: Int,
    @ColorRes val backgroundColor: Int,
    val isLoading: Boolean,
    val isEnabled: Boolean,
) {
    /**
     * Favorite and visited each come as an add/remove pair with their own icons and labels, so a
     * state change means swapping to the other object rather than editing a field.
     */
    data object AddFavoriteButton : ButtonConfig(
        icon = ResourceIds.ic_favorite_add,
        text = StringIds.button_add_favorite,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    data object AddVisitedButton : ButtonConfig(
        icon = ResourceIds.ic_visited_add,
        text = StringIds.button_add_visited,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    data object AddToAddressBookButton : ButtonConfig(
        icon = ResourceIds.ic_address_book,
        text = StringIds.button_add_to_address_book,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    /**
     * Shares its icon with AddToAddressBookButton; only the label tells the two apart.
     */
    data object ViewAddressBookButton : ButtonConfig(
        icon = ResourceIds.ic_address_book,
        text = StringIds.button_view_address_book,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    data object ChatButton : ButtonConfig(
        icon = ResourceIds.ic_chat,
        text = StringIds.button_chat,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    data object AddNotesButton : ButtonConfig(
        icon = ResourceIds.ic_notes,
        text = StringIds.button_add_notes,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    data object PlanButton : ButtonConfig(
        icon = ResourceIds.ic_plan,
        text = StringIds.button_plan,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    /**
     * Uses the same ic_notes icon as AddNotesButton, so the label alone separates adding from
     * editing.
     */
    data object EditNotesButton : ButtonConfig(
        icon = ResourceIds.ic_notes,
        text = StringIds.button_edit_notes,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    /**
     * isEventInCalendar is not passed to the base class, so icon, label, colors and flags are
     * identical for both values. As a data class, its equality and hashCode depend only on this
     * flag: CalendarButton(true) differs from CalendarButton(false), while two
     * CalendarButton(true) instances are equal.
     */
    data class CalendarButton(val isEventInCalendar: Boolean) : ButtonConfig(
        icon = ResourceIds.ic_calendar,
        text = StringIds.button_calendar,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    /**
     * This is the only preset drawn with the accent text and background colors; every other preset
     * uses button_text on button_background.
     */
    data object MeetingRequestButton : ButtonConfig(
        icon = ResourceIds.ic_meeting_request,
        text = StringIds.button_meeting_request,
        textColor = ColorValueIds.accent_button_text,
        backgroundColor = ColorValueIds.accent_button_background,
        isLoading = false,
        isEnabled = true,
    )

    data object RemoveFavoriteButton : ButtonConfig(
        icon = ResourceIds.ic_favorite_remove,
        text = StringIds.button_remove_favorite,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    data object RemoveVisitedButton : ButtonConfig(
        icon = ResourceIds.ic_visited_remove,
        text = StringIds.button_remove_visited,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    data object ShareButton : ButtonConfig(
        icon = ResourceIds.ic_share,
        text = StringIds.button_share,
        textColor = ColorValueIds.button_text,
        backgroundColor = ColorValueIds.button_background,
        isLoading = false,
        isEnabled = true,
    )

    // Custom button configuration for any resource IDs
    class CustomButtonConfig(
        @DrawableRes icon: Int,
        @StringRes text: Int,
        @ColorRes textColor: Int,
        @ColorRes backgroundColor: Int,
        isLoading: Boolean = false,
        isEnabled: Boolean = true,
    ) : ButtonConfig(
        icon = icon,
        text = text,
        textColor = textColor,
        backgroundColor = backgroundColor,
        isLoading = isLoading,
        isEnabled = isEnabled,
    )
}
