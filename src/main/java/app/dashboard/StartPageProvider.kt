/*
 * Builds StartPage items by passing the injected StartPage provider to PageItemBuilder.
 */
package app.dashboard

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class StartPageProvider @Inject constructor(pageItemProvider: Provider<StartPage>) :
    PageItemBuilder<StartPageProvider , StartPage>(pageItemProvider)
