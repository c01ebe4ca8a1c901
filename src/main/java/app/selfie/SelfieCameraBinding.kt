package app.selfie

import android.content.Intent
import app.pageitems.ActivityPageItem
import app.pages.PageItemBuilder
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.selfiecam.CameraActivity_
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the selfie camera page: an activity page that starts the camera activity
 * (CameraActivity_, the generated SelfieCameraActivity).
 */
class SelfieCameraBinding @Inject constructor(provider: Provider<ActivityPageItem>) :
    PageItemBuilder<SelfieCameraBinding, ActivityPageItem>(provider) {

    override fun build(): ActivityPageItem {
        val page = super.build()
        page.setIntent(Intent(AppHolder.application, CameraActivity_::class.java))
        return page
    }
}
