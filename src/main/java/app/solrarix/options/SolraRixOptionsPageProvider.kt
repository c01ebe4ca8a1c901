package app.solrarix.options

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class SolraRixOptionsPageProvider
@Inject
constructor(pageItemProvider: Provider<SolraRixOptionsPage>?) :
    PageItemBuilder<SolraRixOptionsPageProvider, SolraRixOptionsPage>(
        pageItemProvider
    ) {

    // Delegates entirely to the base builder and its injected provider.
    override fun build(): SolraRixOptionsPage = super.build()

}
