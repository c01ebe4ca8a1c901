/*
 * Holds seven icon and title resource id pairs, each with a default from ResourceIds or StringIds,
 * so callers override only the pairs they need through named arguments or copy.
 */
package app.sections2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.ResourceIds
import app.res.StringIds

/**
 * Some defaults are shared: openRequestIcon reuses requestedIcon, ignoredIcon reuses
 * hollywoodIcon, and unrelated uses the undefined icon and title, so changing one shared resource
 * changes every pair that uses it.
 */
data class NetworkingButtonConfiguration(
	@DrawableRes val connectedIcon: Int = ResourceIds.connectedIcon,
	@StringRes val connectedTitle: Int = StringIds.connectedTitle,
	@DrawableRes val requestedIcon: Int = ResourceIds.requestedIcon,
	@StringRes val requestedTitle: Int = StringIds.requestedTitle,
	@DrawableRes val openRequestIcon: Int = ResourceIds.requestedIcon,
	@StringRes val openRequestTitle: Int = StringIds.openRequestTitle,
	@DrawableRes val hollywoodIcon: Int = ResourceIds.hollywoodIcon,
	@StringRes val hollywoodTitle: Int = StringIds.hollywoodTitle,
	@DrawableRes val ignoredIcon: Int = ResourceIds.hollywoodIcon,
	@StringRes val ignoredTitle: Int = StringIds.ignoredTitle,
	@DrawableRes val undefinedIcon: Int = ResourceIds.undefinedIcon,
	@StringRes val undefinedTitle: Int = StringIds.undefinedTitle,
	@DrawableRes val unrelatedIcon: Int = ResourceIds.undefinedIcon,
	@StringRes val unrelatedTitle: Int = StringIds.undefinedTitle,
)
