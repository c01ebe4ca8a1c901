package de.elmenex.messeapp.core.legacy.ui.compose.model

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import kotlinx.parcelize.Parcelize

/**
 * Abstraction for a color reference.
 * Allows to use different sources like a color resource.
 * UiColor is parcelable and therefore can be used as arguments for fragments and dialogs.
 */
sealed interface UiColor : Parcelable {


    /**
     * Must be called during composition, because resolving reads resources through the Compose
     * context.
     */
    @Composable
    fun resolve(): Color

    @Parcelize
    data class ColorRes(
        @androidx.annotation.ColorRes
        val resId: Int
    ) : UiColor {

        @Composable
        override fun resolve(): Color = colorResource(id = resId)
    }

}
