/*
 * Shows the logged-in user's picture and name in a compact card, or else a placeholder image and a
 * no-profile text. observeLifecycle adds the view as a lifecycle observer and installs
 * MatchHeaderBehavior on its layout params. Between resume and pause the view is registered on the
 * default EventBus, and each FlagHolder event with enabled set re-reads the profile. onResume also
 * refreshes directly.
 */
package de.elmenex.messeapp.core.legacy.view.detailheader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.backend.BackendHelper
import coil.load
import app.event3.FlagHolder
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MatchHeaderCompactView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private val cardView: MaterialCardView
    private val pictureView: ImageView
    private val nameView: TextView

    init {
        LayoutInflater.from(context).inflate(MainResourceIds.match_header_compact, this)
        cardView = findViewById(ResourceIdsPrimary.card_match_header)
        pictureView = findViewById(ResourceIdsPrimary.img_match_header_picture)
        nameView = findViewById(ResourceIdsPrimary.text_match_header_name)
        // Lifts the card above its siblings by AppUtils.dpToPx(8f) pixels.
        translationZ = AppUtils.dpToPx(8f).toFloat()
    }

    private fun attachBehavior() {
        // This throws if the layout params are not CoordinatorLayout params, so the view must sit
        // directly inside a CoordinatorLayout before observeLifecycle is called. A behavior that
        // is already set, such as one from XML, is kept.
        val params = layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior == null) params.behavior = MatchHeaderBehavior()
    }

    private fun updateContent() {
        val userProfile = AppHolder.service.userProfileRepository().getProfile()
        if (userProfile != null && BackendHelper.isLoggedIn()) {
            // URLUtil rejects a null or empty logoUrl as well as malformed ones, so those fall
            // back to the placeholder and no load is attempted.
            if (URLUtil.isValidUrl(userProfile.logoUrl)) {
                pictureView.load(userProfile.logoUrl)
            } else {
                pictureView.setImageResource(ResourceIds.ic_profile_placeholder)
            }
            val name = listOf(
                userProfile.firstName,
                userProfile.lastName
            ).joinToString(" ").takeIf { it.isNotEmpty() }
            nameView.text = name
        } else {
            pictureView.setImageResource(ResourceIds.ic_profile_placeholder)
            nameView.setText(StringIds.match_header_no_profile)
        }
    }

    fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
        attachBehavior()
    }

    @Subscribe
    fun onMatchUpdatePersonsResult(event: FlagHolder) {
        if (event.enabled) updateContent()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        EventBus.getDefault().unregister(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // This registration is paired with the unregister in onPause. EventBus throws if the same
        // subscriber registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this)
        updateContent()
    }
}
