/*
 * Builds HallPlanOptionsPage instances from the injected provider passed to the generic
 * PageItemBuilder base, and build only delegates to it.
 */
package app.solrarix.options

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class HallPlanOptionsPageProvider
@Inject
constructor(pageItemProvider: Provider<HallPlanOptionsPage>?) :
    PageItemBuilder<HallPlanOptionsPageProvider, HallPlanOptionsPage>(
        pageItemProvider
    ) {

    override fun build(): HallPlanOptionsPage = super.build()

}
