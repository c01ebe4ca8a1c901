package de.elmenex.messeapp.core.legacy.ui.compose.model

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import kotlinx.parcelize.Parcelize

/**
 * Abstraction for a string reference.
 * Allows to use different sources like string resource or dynamic string.
 * Using [UiText] allows the string to be configured as [Composable] parameter.
 * [UiText] is parcelable and therefore can be used as arguments for fragments and dialogs.
 */
sealed interface UiText : Parcelable {

    /**
     * This is composable so StringRes can read resources during composition, while DynamicString
     * returns its value unchanged.
     */
    @Composable
    fun resolve(): String

    @Parcelize
    data class DynamicString(
        val value: String
    ) : UiText {

        @Composable
        override fun resolve(): String {
            return value
        }
    }

    @Parcelize
    data class StringRes(
        @androidx.annotation.StringRes
        val resId: Int,
        val args: List<String> = emptyList()
    ) : UiText {

        @Composable
        override fun resolve(): String {
            return stringResource(
                id = resId,
                formatArgs = *args.toTypedArray()
            )
        }
    }
}
