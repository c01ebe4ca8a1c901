/*
 * Builds a GlobalSearchListPage through the base list builder. Only when sections holds at least
 * one type does it replace the page's visible types with that list; otherwise the page keeps what
 * the base build produced.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list

import io.realm.RealmModel
import javax.inject.Inject
import javax.inject.Provider
class AppointmentsListPageItemBuilder @Inject constructor(pageItemProvider: Provider<GlobalSearchListPage>?) :
    BaseListBuilder<AppointmentsListPageItemBuilder, GlobalSearchListPage, RealmModel>(pageItemProvider) {

    private var sections: MutableList<GlobalSearchListPage.SearchEntityType> = ArrayList()

    override fun build(): GlobalSearchListPage {
        val res = super.build()

        sections.takeIf { it.isNotEmpty() }?.let {
            res.visibleTypes = it
        }

        return res
    }
}
