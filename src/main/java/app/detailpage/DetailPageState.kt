/*
 * Bundles a detail page's entity result, either a value or an ErrorDescriptor failure, with an
 * optional title, an optional sticky header config and display options.
 */
package app.detailpage

import app.geofence.ErrorDescriptor
import app.geofence.Result
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig

data class DetailPageState<out E>(
    val entity: Result<ErrorDescriptor, E>,
    val pageTitle: String? = null,
    val stickHeaderConfig: DetailPageStickyHeaderConfig? = null,
    val options: DetailPageOptions = DetailPageOptions()
)
