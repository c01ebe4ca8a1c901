/*
 * Shows the logged-in user's picture and name in a card whose title opens the profile page.
 * Otherwise it shows a placeholder, a no-profile label and a title that opens the favorites page.
 * Content is read only in onResume, once a LifecycleOwner has been passed to observeLifecycle.
 * setupWithToolbar and onDestroy share the toolbar and toolbarElevation fields: the toolbar stays
 * flat while the header lives, and its elevation is restored afterwards.
 */
package de.elmenex.messeapp.core.legacy.view.detailheader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.backend.BackendHelper
import coil.load
import app.ui.binding.MaterialCardItemBinding
import app.extensions.appBarElevation
import app.extensions.setTextOrGone
import app.res.AppHolder
import app.res.ResourceIds
import app.res.StringIds

class MatchHeaderFullView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private val binding = MaterialCardItemBinding.inflate(LayoutInflater.from(context), this)

    private var toolbar: Toolbar? = null
    /**
     * Holds the elevation the toolbar had before setupWithToolbar zeroed it. It stays 0 and is
     * unused if no toolbar was given.
     */
    private var toolbarElevation = 0f

    private fun updateContent() {
        val userProfile = AppHolder.service.userProfileRepository().getProfile()
        if (userProfile != null && BackendHelper.isLoggedIn()) {
            if (URLUtil.isValidUrl(userProfile.logoUrl)) {
                binding.leadingImage.load(userProfile.logoUrl)
            } else {
                binding.leadingImage.setImageResource(ResourceIds.ic_profile_placeholder)
            }
            val name = listOf(
                userProfile.firstName,
                userProfile.lastName
            ).joinToString(" ").takeIf { it.isNotBlank() }
            binding.labelText.setTextOrGone(name)
            binding.titleText.setText(StringIds.match_header_edit_profile)
            // Each refresh replaces the click listener, so only the target for the current login
            // state is active.
            binding.titleText.setOnClickListener { onEditClick(it) }
        } else {
            binding.leadingImage.setImageResource(ResourceIds.ic_profile_placeholder)
            binding.labelText.setText(StringIds.match_header_no_profile)
            binding.titleText.setText(StringIds.match_header_settings)
            binding.titleText.setOnClickListener { onSettingsClick(it) }
        }
    }

    private fun onEditClick(view: View) {
        AppHolder.service.pageManager.profile.build().open()
    }

    private fun onSettingsClick(view: View) {
        AppHolder.service.pageManager.favorites.build().open()
    }

    fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Does nothing when setupWithToolbar was never called.
        toolbar?.appBarElevation = toolbarElevation
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        updateContent()
    }

    // Removes the toolbar's elevation while this header is shown; it is restored in onDestroy.
    fun setupWithToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
        // Call this once per toolbar. A second call would store the already-zeroed elevation, and
        // onDestroy would then restore 0.
        toolbarElevation = toolbar.appBarElevation
        toolbar.appBarElevation = 0f
    }
}
