/*
 * Full-screen loading activity that mirrors the update controller's progress and closes itself
 * once the update settles. It observes progressLiveData with itself as lifecycle owner, shows each
 * progress text under a Lottie animation tinted in the primary color, and finishes with
 * RESULT_CANCELED on INCOMPLETE or with RESULT_OK on DONE, clearing the page back stack in the
 * latter case. Back presses are ignored, so only the update state closes it.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.StringResourceIds
import app.update.UpdateController
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import de.elmenex.messeapp.core.legacy.tools.AppUtils

@EActivity(resName = "activity_loadingscreen")
open class LoadingScreenActivity : InjectableLoadingScreenBase() {
    @ViewById(resName = "text_progress")
    protected lateinit var textProgress: TextView

    @ViewById(resName = "animation_view")
    protected lateinit var animationView: LottieAnimationView

    override fun usesDrawer(): Boolean = false

    @Deprecated("Deprecated in Java")
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // disallow back gesture
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.setTranslucentStatusBar(this, true)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    override fun onViewsReady() {
        super.onViewsReady()
        AppHolder.getService().updateController.progressLiveData.observe(this){ updateProgress: UpdateController.UpdateProgress ->
            textProgress.text = updateProgress.text
            // Animation and tint are set again on every emission, not once.
            animationView.setAnimation(StringResourceIds.loadingAnimation)
            val colorTint = AppUtils.resColor(ColorValueIds.primaryColor)
            // The "**" key path matches every layer, so the whole animation takes the primary
            // color.
            val keyPath = KeyPath("**")
            animationView.addValueCallback(keyPath, LottieProperty.COLOR) { colorTint }
            // Any other state keeps the screen open until a later emission.
            when (updateProgress.state) {
                UpdateController.UpdateProgress.State.INCOMPLETE -> {
                    setResult(RESULT_CANCELED)
                    finish()
                }
                UpdateController.UpdateProgress.State.DONE -> {
                    setResult(RESULT_OK)
                    pageStore.clearBackStack()
                    finish()
                }
                else -> {}
            }
        }
    }

}
