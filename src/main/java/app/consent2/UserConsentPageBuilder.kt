package app.consent2

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class UserConsentPageBuilder @Inject constructor(
    pageItemProvider: Provider<UserConsentPage>,
) : PageItemBuilder<UserConsentPageBuilder, UserConsentPage>(pageItemProvider) {

    /**
     * Defaults to false, which gives the full-screen page.
     */
    private var showAsDialog = false

    override fun build(): UserConsentPage =
        super.build().also {
            // The page is created with its own false default. The flag is copied only after
            // super.build() returns.
            it.setShowAsDialog(showAsDialog)
        }

    /**
     * If set, the consent form will be shown as a dialog, instead of a full screen.
     */
    fun showAsDialog(showAsDialog: Boolean): UserConsentPageBuilder {
        this.showAsDialog = showAsDialog
        return this
    }
}
