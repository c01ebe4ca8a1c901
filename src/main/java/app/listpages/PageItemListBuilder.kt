package app.listpages

import app.pages.PageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.AppointmentsListPageItem
import javax.inject.Inject
import javax.inject.Provider

/** Builds the list page of the user's appointments. */
class PageItemListBuilder @Inject constructor(pageItemProvider: Provider<AppointmentsListPageItem>) :
    PageItemBuilder<PageItemListBuilder, AppointmentsListPageItem>(pageItemProvider)
