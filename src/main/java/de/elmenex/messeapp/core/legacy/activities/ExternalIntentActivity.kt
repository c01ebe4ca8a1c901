/*
 * Entry activity for external intents such as deep links, QR code URIs and notification taps,
 * which it turns into action extras for the app's start activity before finishing. onResume first
 * tries handleDeepLink, which matches known query parameters on the intent URI; only if that
 * declines does handleIntentExtras run, tracking notification clicks, marking notifications by id
 * and resolving the URI through the injected resolver. Both paths go through startTargetActivity,
 * which reuses an existing start activity instance. If neither path consumes the intent, the
 * activity just finishes.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.annotation.CallSuper
import app.notification.NotificationTemplateLoader
import app.res.AppHolder
import app.res.NavigationTargets
import app.update.UpdateController
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import deeplink.DeepLinkResolver
import favorites2.FavoritesImporter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class ExternalIntentActivity : ExternalIntentBaseActivity() {

    @Inject
    lateinit var markNotificationAsRead: NotificationTemplateLoader

    @Inject
    lateinit var qrCodeUrlMapper: DeepLinkResolver

    @Inject
    lateinit var appScope: CoroutineScope

    @Inject
    lateinit var activityState: NavigationTargets

    override fun usesDrawer(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.getPreferences().edit().putBoolean("noDialogsOnResume", true).apply()
        onViewsReady()
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        // Short-circuit: handleIntentExtras runs only when handleDeepLink returns false, e.g. for
        // a URI with none of the recognised query parameters.
        val consumed = handleDeepLink() || handleIntentExtras()
        if (!consumed) finish()
    }

    /**
     * translate action type and parameter into a bundle for startTargetActivity(Bundle)
     *
     * @param action value object with action type and parameter
     */
    private fun bundleFromAction(action: ActionRouter.Action?): Bundle? = action?.let {
        Bundle().apply {
            putString("Extra.ActionType", it.type.name)
            putString("Extra.ActionParam", it.param)
        }
    }

    /**
     * handle incoming intent with tracking and action extras
     * including notifications and intents from QR codes
     *
     * @return true if any intent extra or intent data is available
     */
    private fun handleIntentExtras(): Boolean {
        // With any extras present this branch returns true, whether or not they hold the tracking
        // or notification keys.
        intent.extras?.let { extras ->
            extras.getString("Extra.TrackingName")?.let {
                val par = TrackingParams(
                    AnalyticsTracker.PageKind.PUSH_NOTIFICATION.toString(),
                    AnalyticsTracker.UserAction.NOTIFICATION_CLICK.toString(),
                    AnalyticsTracker.ContentType.PUSH_NOTIFICATION.toString(),
                    null,
                    null, it
                )
                AnalyticsTracker.getInstance().trackAction(par)
            }

            extras.getString("Extra.NotificationId")?.let {
                // Launched on the injected scope rather than awaited, so the finish() below does
                // not wait for the load.
                appScope.launch {
                    markNotificationAsRead.loadById(it)
                }
            }

            // A URI wins over the extras: its resolved action becomes the only extras passed on,
            // and a null resolution starts the target with none; without a URI the whole incoming
            // extras bundle is forwarded.
            intent.data?.let { uri ->
                qrCodeUrlMapper.resolveUri(uri)
                    .let(::bundleFromAction)
                    .let(::startTargetActivity)
            } ?: startTargetActivity(extras)
            finish()
            return true
        }
        // The final let is not null-safe, so any URI returns true here, even when the resolver
        // yields no action.
        intent.data?.let { uri ->
            qrCodeUrlMapper.resolveUri(uri)
                .let(::bundleFromAction)
                .let { extras ->
                    startTargetActivity(extras)
                    finish()
                    return true
                }
        }
        return false
    }

    protected fun startTargetActivity(extras: Bundle? = null) {
        startActivity(
            Intent(this, activityState.getStartActivityClass()).apply {
                // CLEAR_TOP with SINGLE_TOP brings an existing start activity to the front,
                // closing those above it, instead of stacking a new copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                extras?.let { putExtras(it) }
            }
        )
    }

    @CallSuper
    protected open fun handleDeepLink(): Boolean {
        val uri: Uri = intent.data ?: return false

        //favorites import
        if (uri.getQueryParameter("favoritesUrl") != null) {
            val url = uri.getQueryParameter("favoritesUrl")
            val topic = uri.getQueryParameter("topic")
            // Both parameters are required; the import runs asynchronously and its callback
            // finishes this activity, so true is returned while the import is still pending.
            if (url != null && topic != null) {
                FavoritesImporter.importFromUrl(this, url, topic) {
                    // The start activity is opened only when the back stack holds at most one
                    // entry.
                    if (activityState.getBackStack().size <= 1) {
                        startTargetActivity()
                    }
                    finish()
                }
            } else
                Log.i("ExternalIntentActivity", "Keine favoritesUrl oder topic angegeben.")
            return true
        }

        if (uri.getQueryParameter("environmentKind") != null) {
            val environment = uri.getQueryParameter("environmentKind")
            // Only a non-blank environment that differs from the current one is stored and flagged
            // to the update controller as invalid; either way the start activity is then opened.
            if (!AppUtils.isNullOrBlank(environment) && environment != AppUtils.getEnvironment()) {
                AppUtils.getPreferences().edit()
                    .putString("environment", environment)
                    .apply()
                AppHolder.getService().updateController.addPendingStatus(UpdateController.PendingStatus.ENVIRONMENT_INVALID)
            }
            startTargetActivity()
            finish()
            return true
        }
        if (uri.getQueryParameter("invitation") != null) {
            // A missing token or email returns false, letting onResume fall back to
            // handleIntentExtras.
            val shareToken = uri.getQueryParameter("invitation") ?: return false
            val inviteeEmail = uri.getQueryParameter("inviteeEmail") ?: return false
            val extras = Bundle()
            extras.putString("Extra.ActionType", ActionType.TEAM_INVITATION.name)
            // Token and email are joined with a pipe, e.g. invitation=T and inviteeEmail=E give
            // the param T|E.
            extras.putString("Extra.ActionParam", "$shareToken|$inviteeEmail")
            startTargetActivity(extras)
            finish()
            return true
        }

        //generic action
        val actionTypeName = uri.getQueryParameter("actionType") ?: return false
        val actionParam = uri.getQueryParameter("actionParam")
        val extras = Bundle()
        extras.putString("Extra.ActionType", actionTypeName)
        actionParam?.let { extras.putString("Extra.ActionParam", it) }
        startTargetActivity(extras)
        finish()
        return true
    }

    companion object

}
