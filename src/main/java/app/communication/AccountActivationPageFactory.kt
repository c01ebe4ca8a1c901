package app.communication

import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.pages.PageItemBuilder
import de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity
import javax.inject.Inject
import javax.inject.Provider

class AccountActivationPageFactory @Inject constructor(
    pageItemProvider: Provider<AccountActivationPage>?,
    private val userProfileHelper: UserProfileRepository
) : PageItemBuilder<AccountActivationPageFactory, AccountActivationPage>(pageItemProvider) {

    /**
     * Both values are read once when the factory is created, not on each build, so later profile
     * or entry-state changes are not picked up.
     */
    private var activationState: AccountActivationActivity.ActivationState = BackendHelper.getActivationStep()
    private var email: String? = userProfileHelper.getProfile()?.email

    override fun build(): AccountActivationPage {
        return super.build().apply {
            // The qualified this is needed because the page has a property with the same name.
            this.activationState = this@AccountActivationPageFactory.activationState
            this.accountEmail = email
        }
    }

}
