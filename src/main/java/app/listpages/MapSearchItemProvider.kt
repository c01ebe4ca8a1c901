package app.listpages

import app.pages.PageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.MapSearchListPageItem
import javax.inject.Inject
import javax.inject.Provider

/** Builds the list page of the map search's results. */
class MapSearchItemProvider @Inject constructor(pageItemProvider: Provider<MapSearchListPageItem>) :
    PageItemBuilder<MapSearchItemProvider, MapSearchListPageItem>(pageItemProvider)
