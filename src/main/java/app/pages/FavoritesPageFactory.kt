/*
 * Binds PageItemBuilder to FavoritesPage, passing it the injected provider of those pages.
 */
package app.pages

import javax.inject.Inject
import javax.inject.Provider

class FavoritesPageFactory @Inject constructor(pageItemProvider: Provider<FavoritesPage>) :
    PageItemBuilder<FavoritesPageFactory, FavoritesPage>(pageItemProvider)
