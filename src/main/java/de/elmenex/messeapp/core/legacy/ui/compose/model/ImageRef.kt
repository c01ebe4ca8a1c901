package de.elmenex.messeapp.core.legacy.ui.compose.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Abstraction for an image reference.
 * Allows to use different sources like url or resource.
 * Using [ImageRef] allows the image to be configured as [Composable] parameter.
 * [ImageRef] is parcelable and therefore can be used as arguments for fragments and dialogs.
 */
sealed interface ImageRef : Parcelable {

    @Parcelize
    data class Resource(
        val resId: Int,
    ) : ImageRef

    @Parcelize
    data class Url(
        val url: String
    ) : ImageRef
}
