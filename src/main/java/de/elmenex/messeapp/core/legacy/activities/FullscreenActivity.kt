/*
 * Shows a full-screen content view whose action bar and system bars hide automatically after touch
 * activity and can optionally be toggled by tapping. All timing goes through one main-thread
 * Handler. delayedHide (re)schedules the auto-hide. hideSystemBars and showSystemBars each act in
 * two steps, with the second step posted 300 ms later and the opposite pending step cancelled.
 * systemBarsShown records the last requested state and decides what a toggle does. The first
 * auto-hide is posted 100 ms after onPostCreate.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.res.ResourceIdsPrimary
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import kotlin.properties.Delegates
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(resName = "activity_fullscreen")
open class FullscreenActivity : InjectableFullscreenBase() {

    @ViewById(resName = "fullscreen_content")
    protected lateinit var fullscreenContent: View
    /**
     * Bound to the main looper so every posted runnable touches views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Updated as soon as hide or show is requested, before the delayed step runs, so a second
     * quick tap toggles back correctly.
     */
    var systemBarsShown = true
        private set

    /**
     * If true, tapping on the content toggles showing and hiding the system bars.
     */
    var toggleSystemWindowsOnTouch: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
        if(newValue) fullscreenContent.setOnClickListener { toggleSystemBars() }
        else fullscreenContent.setOnClickListener(null)
    }

    /**
     * If true, autohides the system UI between interactions.
     */
    var autoHideEnabled = true
    private val autoHideRunnable = Runnable { hideSystemBars() }
    /**
     * Lets content lay out behind the bars. Swiping brings the bars back only transiently, and
     * systemBarsShown stays false meanwhile.
     */
    private val hideSystemBarsRunnable = Runnable {
        window.let {
            WindowCompat.setDecorFitsSystemWindows(it, false)
            WindowInsetsControllerCompat(it, fullscreenContent).let {
                it.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }
    /**
     * Only the action bar is shown here; showSystemBars already restored the window bars before
     * posting this.
     */
    private val showSystemBarsRunnable = Runnable { supportActionBar?.show() }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the translucent status bar is set before the content is
        // created.
        AppUtils.setTranslucentStatusBar(this, true)
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Starts the first auto-hide; nothing is scheduled when autoHideEnabled is false.
        delayedHide(100)
    }

    private fun delayedHide(delayMillis: Int) {
        if (!autoHideEnabled) return
        // Removing first restarts the timer instead of stacking hides. For example, presses at 0
        // ms and 2000 ms with a 3000 ms delay hide the bars at 5000 ms.
        handler.removeCallbacks(autoHideRunnable)
        handler.postDelayed(autoHideRunnable, delayMillis.toLong())
    }

    fun hideSystemBars() {
        // Hide order: the action bar goes at once, and the window bars follow 300 ms later.
        supportActionBar?.hide()
        systemBarsShown = false

        // Cancels a pending action-bar show, so a quick show followed by a hide does not bring the
        // action bar back.
        handler.removeCallbacks(showSystemBarsRunnable)
        handler.postDelayed(hideSystemBarsRunnable, 300)
    }

    fun showSystemBars() {
        window.let {
            WindowCompat.setDecorFitsSystemWindows(it,true)
            WindowInsetsControllerCompat(it,fullscreenContent).let {
                it.show(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            }
        }
        systemBarsShown = true

        // Cancels a pending window-bar hide from a recent hideSystemBars, so the bars are not
        // hidden again after this show.
        handler.removeCallbacks(hideSystemBarsRunnable)
        handler.postDelayed(showSystemBarsRunnable, 300)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewsReady() {
        super.onViewsReady()
        fullscreenContent.setOnTouchListener(touchListener)
        // The observable setter installs the click listener on later changes; this applies the
        // value current when the views are bound.
        if (toggleSystemWindowsOnTouch) {
            fullscreenContent.setOnClickListener { toggleSystemBars() }
        }
    }

    /**
     * Returns true for every event, consuming it, so the click listener fires only through
     * performClick on ACTION_UP. ACTION_DOWN restarts the 3000 ms auto-hide.
     */
    private val touchListener = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> delayedHide(3000)
            MotionEvent.ACTION_UP -> view.performClick()
        }
        true
    }

    private fun toggleSystemBars() {
        if(systemBarsShown) hideSystemBars() else showSystemBars()
    }

    override fun getNavigationType(): Int = ResourceIdsPrimary.fullscreen

    override fun usesDrawer(): Boolean {
        return true
    }

    companion object
}
