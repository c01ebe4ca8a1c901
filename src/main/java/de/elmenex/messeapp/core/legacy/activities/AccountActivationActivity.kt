/*
 * Hosts the account activation navigation flow and, when the configuration requires a complete
 * profile, routes closing through a profile editor first. getNavGraphResId returns titleResId, so
 * the graph is picked by activationState (INFO gets its own), and the start arguments carry the
 * stored profile's email. canFinish launches the editor and returns false while
 * awaitingProfileEdit is set and the profile fails the page-type check. The editor result, back
 * press and toolbar navigation all clear awaitingProfileEdit, so the next canFinish returns true.
 * onBeforeFinish saves instant connect QR content to the keystore when a user is logged in.
 */
package de.elmenex.messeapp.core.legacy.activities

import app.account.nav.AccountEmailActivationFragmentArgs
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.res.AppHolder
import app.res.ColorResourceIds
import app.res.StringIds
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileActivity_
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageItem
import de.elmenex.messeapp.core.legacy.ui.profile.UserProfilePagesProvider
import app.keystore.KeystoreHelper
import kotlinx.coroutines.launch
import javax.inject.Inject
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

@EActivity(resName = "activity_navhost")
open class AccountActivationActivity : GroupBaseActivity() {

    enum class ActivationState {
        INFO, INIT, ENTER_TOKEN, LOGGED_IN
    }

    @Inject
    lateinit var userProfileHelper: UserProfileRepository
    @Inject
    lateinit var userProfilePageTypesHelper: UserProfilePagesProvider

    @Extra
    protected lateinit var activationState: ActivationState
    @Extra
    @JvmField
    protected var extraText: String? = null

    private var awaitingProfileEdit = false

    /**
     * The result code is ignored: any return from the profile editor clears the flag and finishes,
     * and canFinish then returns true whether or not the profile was completed.
     */
    private val profileEditLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            awaitingProfileEdit = false
            finish()
        }

    @get:JvmName("lazyTitleResId") private val titleResId: Int by lazy {
        val hasStyledTitle = activationState == ActivationState.INFO
        when (hasStyledTitle) {
            true -> ColorResourceIds.accountActivationInfo
            else -> ColorResourceIds.accountActivation
        }
    }

    /**
     * Read once; the email argument is null when no profile is stored.
     */
    private val emailArgs by lazy {
        val profile = userProfileHelper.getProfile()
        val args = AccountEmailActivationFragmentArgs(profile?.email)
        args.toBundle()
    }

    /**
     * Evaluated once and cached, so changes made later in the editor never change it. Because of
     * the short-circuit in canFinish, it is only computed while awaitingProfileEdit is true. A
     * missing profile is checked as an empty UserProfile().
     */
    private val profileComplete by lazy {
        val profile = userProfileHelper.getProfile()
        val pageTypes = userProfilePageTypesHelper.isValid(profile ?: UserProfile())
        pageTypes
    }

    override fun getTitleResId() = StringIds.accountActivationTitle
    override fun getNavGraphResId() = titleResId
    override fun getStartParams() = emailArgs

    override fun onBeforeFinish() {
        // store the instant connect QR content while the user is logged in
        val logged_in = BackendHelper.isLoggedIn()
        // The fetch runs on the scope returned by AppHolder.getLogger(), not a lifecycle scope, so
        // it can complete after this activity is gone. A null result writes nothing.
        if (logged_in) {
            AppHolder.getLogger().launch {
                BackendHelper.fetchInstantConnectQrContent()?.let {
                    KeystoreHelper.put("instant_connect_qr_content", it)
                }
            }
        }
    }

    override fun canFinish(): Boolean {
        if (awaitingProfileEdit && !profileComplete) {
            val intent = Intent(this, EditUserProfileActivity_::class.java)
                .putExtra("DisplayMode", EditUserProfilePageItem.DisplayMode.STREET)
            profileEditLauncher.launch(intent)
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callers see RESULT_CANCELED unless something later sets another result.
        setResult(Activity.RESULT_CANCELED)
        awaitingProfileEdit = appConfig.isProfileCompletionRequired()
        // This callback replaces default back handling. Back always drops the profile detour, but
        // it only closes the screen when the config allows it. Otherwise back does nothing here.
        onBackPressedDispatcher.addCallback(this) {
            awaitingProfileEdit = false
            if (appConfig.finishOnBackPressed()) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a LOGGED_IN state closes the screen as soon as it becomes
        // visible.
        if (activationState == ActivationState.LOGGED_IN) {
            finish()
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // Clearing the flag first means toolbar navigation skips the profile-completion detour in
        // canFinish.
        toolbar.setNavigationOnClickListener {
            awaitingProfileEdit = false
            finish()
        }
    }
}
