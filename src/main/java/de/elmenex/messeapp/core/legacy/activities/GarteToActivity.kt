/*
 * Acts as the entry screen: it gates on opt-in consent and then routes to onboarding, an update or
 * migration step, or the main screen. onCreate records the topic-count flags and, if consent is
 * required and missing, launches a nav host whose cancellation closes this activity. onResume
 * applies any topic id from the intent, waits for consent, and then calls showNextScreen. Pending
 * action extras are forwarded to the next screen and then removed. Results from the launched
 * detail screen set switchedTopic or onboardingSkippedOrCompleted, and
 * onboardingSkippedOrCompleted survives recreation through saved state.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatDelegate
import app.res.ColorResourceIds
import app.res.NavigationTargets
import app.res.TopicManager
import consent.OptInConsentReader
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.drawer.data.ShortcutUpdater
import app.sync2.SyncStateHolder
import topics.TopicSwitchedEvent
import app.update.UpdateController
import javax.inject.Inject
import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EActivity(resName = "activity_topic_switcher")
open class GarteToActivity : InjectedMessageActivity() {

    enum class SwitchMode { DEFAULT, RESELECT }

    @Inject lateinit var topicManager: TopicManager
    @Inject lateinit var shortcutManager: ShortcutUpdater
    @Inject lateinit var activityState: NavigationTargets
    @Inject lateinit var readOptInConsentGiven: OptInConsentReader
    @Inject lateinit var updateManager: UpdateController

    /**
     * Cancelling the consent flow closes this activity. Any other result falls through to
     * onResume, which checks consent again.
     */
    private val navHostLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_CANCELED) finish()
    }

    /**
     * Both extras must be plain strings. When ActionParam is stored as a string array (see
     * launchMainScreen), getStringExtra yields null and this returns false.
     */
    private fun hasActionExtras(): Boolean {
        return intent.getStringExtra("Extra.ActionType") != null &&
                intent.getStringExtra("Extra.ActionParam") != null
    }

    private fun clearActionExtras() {
        intent.removeExtra("Extra.ActionType")
        intent.removeExtra("Extra.ActionParam")
    }

    // switches to the topic passed in the intent extras, if any
    private fun openTopicFromIntent() {
        if (intent.hasExtra("Extra.TopicId")) {
            val topicId = intent.getStringExtra("Extra.TopicId")
            // Removed before switching so a later resume does not apply the same topic again.
            intent.removeExtra("Extra.TopicId")
            topicManager.setCurrentTopic(topicManager.getTopic(topicId, false), true)
        }
    }

    /**
     * Checks run in order, and any one of them can veto. Once the first four pass, pending action
     * extras suppress onboarding unless a migration is needed. For example, action extras with no
     * migration return false.
     */
    private fun shouldShowOnboarding(): Boolean {
        if (!appConfig.isOnboardingEnabled()) return false
        if (AppUtils.getPreferences().getBoolean("OnboardingCompleted", false)) return false
        if (onboardingSkippedOrCompleted) return false
        if (!topicManager.hasSingleTopic()) return false
        val isMigrationNeeded = updateManager.isMigrationNeeded()
        val hasActionExtras = hasActionExtras()
        return !hasActionExtras || isMigrationNeeded
    }

    override fun usesDrawer() = false

    @CallSuper
    override fun onTopicSwitchedEvent(event: TopicSwitchedEvent) {
        super.onTopicSwitchedEvent(event)
        shortcutManager.refresh()
    }

    protected open fun showNextScreen() {
        // Set when the detail screen came back with RESULT_CANCELED. Nothing else is launched
        // then, and only a single-topic setup closes this screen.
        if (switchedTopic) {
            if (topicManager.hasSingleTopic()) {
                finish()
            }
            return
        }
        if (shouldShowOnboarding()) {
            // Onboarding needs a current topic, so the default topic is selected if none is set.
            if (topicManager.getCurrentTopic() == null) {
                topicManager.setCurrentTopic(topicManager.findDefaultTopic(), false)
            }
            activityLauncher.launch(Intent(this, DetailBaseActivity_::class.java))
            return
        }
        proceedIfActionPending()
    }

    protected fun proceedIfActionPending() {
        // With zero or several configured topics and no pending action, nothing is launched and
        // this screen stays open.
        if (singleTopic || hasActionExtras()) {
            launchAfterUpdate()
        }
    }

    @CallSuper
    protected open fun launchMainScreen() {
        if (topicManager.getCurrentTopic() == null) {
            topicManager.setCurrentTopic(topicManager.findDefaultTopic(), false)
        }
        // Extras are copied before clearActionExtras. ActionParam is taken as a string, else as a
        // string array, else forwarded as null.
        val nextIntent = Intent(this, activityState.getSettingsActivityClass())
        nextIntent.putExtra("Extra.ActionType", intent.getStringExtra("Extra.ActionType"))
        val actionParam = intent.getStringExtra("Extra.ActionParam")
        if (actionParam != null) {
            nextIntent.putExtra("Extra.ActionParam", actionParam)
        } else {
            nextIntent.putExtra("Extra.ActionParam", intent.getStringArrayExtra("Extra.ActionParam"))
        }
        nextIntent.putExtra("Extra.OriginPage", intent.getStringExtra("Extra.OriginPage"))
        clearActionExtras()
        startActivity(nextIntent)
        // With several topics this screen stays on the back stack for switching.
        if (!multipleTopics) {
            finish()
        }
    }

    protected fun requestUpdateCheck() {
        // Action extras are dropped only when the dialog callback reports true, so otherwise the
        // action stays pending.
        updateManager.showUpdateDialogWithCallback { cleared ->
            if (cleared) {
                clearActionExtras()
            }
        }
    }

    fun launchAfterUpdate() {
        // While a migration is needed, the main screen is not started here; onUpdateFinishedEvent
        // starts it after a successful update.
        if (updateManager.isMigrationNeeded()) {
            requestUpdateCheck()
            return
        }
        launchMainScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.setTranslucentStatusBar(this, true)
        // Forces light mode process-wide, before super.onCreate builds the views.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)
        // Both flags stay false when no topic ids are configured.
        multipleTopics = appConfig.getTopicIds().size > 1
        singleTopic = appConfig.getTopicIds().size == 1
        if (appConfig.isOptInConsentRequired() && !readOptInConsentGiven.isOptInConsentGiven) {
            val intent = Intent(this, NavHostActivity_::class.java)
            intent.putExtra("NavHostActivity.NavGraphResId", ColorResourceIds.optInConsent)
            intent.putExtra("NavHostActivity.HideAppBar", true)
            navHostLauncher.launch(intent)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restored so onboarding is not shown again after the activity is recreated.
        onboardingSkippedOrCompleted = savedInstanceState.getBoolean("onboardingSkippedOrCompleted")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("onboardingSkippedOrCompleted", onboardingSkippedOrCompleted)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onUpdateFinishedEvent(event: SyncStateHolder) {
        // On failure the action extras are dropped first. With a single topic,
        // proceedIfActionPending then calls launchAfterUpdate again, which shows the update dialog
        // again if a migration is still needed.
        if (event.state.isSuccess) {
            launchMainScreen()
        } else {
            clearActionExtras()
            proceedIfActionPending()
        }
    }

    /**
     * These fields are not saved, except onboardingSkippedOrCompleted; the topic flags are
     * recomputed in each onCreate.
     */
    private var multipleTopics = false
    private var singleTopic = false
    private var switchedTopic = false
    private var onboardingSkippedOrCompleted = false

    /**
     * RESULT_CANCELED marks a topic switch that stops showNextScreen, while RESULT_OK marks
     * onboarding as done so shouldShowOnboarding returns false.
     */
    override fun onStartActivityResult(result: ActivityResult) {
        super.onStartActivityResult(result)
        if (result.resultCode == Activity.RESULT_CANCELED) {
            switchedTopic = true
        } else if (result.resultCode == Activity.RESULT_OK) {
            onboardingSkippedOrCompleted = true
        }
    }

    override fun onResume() {
        super.onResume()
        openTopicFromIntent()
        val a1 = readOptInConsentGiven.isOptInConsentGiven
        // Nothing is routed while required consent is missing; the consent flow started in
        // onCreate must finish first.
        if (appConfig.isOptInConsentRequired() && !a1) {
            return
        }
        showNextScreen()
    }

    companion object
}
