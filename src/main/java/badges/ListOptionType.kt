/*
 * Enumerates three list options, each pairing a selected and an unselected icon resource id;
 * UiListOption picks between the two by its selection state.
 */
package badges

import app.res.ResourceIds

enum class ListOptionType(
    val selectedIconResId: Int,
    val unselectedIconResId: Int
) {
    FAVORITE(
        selectedIconResId = ResourceIds.favoriteSelected,
        unselectedIconResId = ResourceIds.favoriteUnselected
    ),
    SCHEDULE(
        selectedIconResId = ResourceIds.scheduleSelected,
        unselectedIconResId = ResourceIds.scheduleUnselected
    ),
    VISITED(
        selectedIconResId = ResourceIds.visitedSelected,
        unselectedIconResId = ResourceIds.visitedUnselected
    )
}
