/*
 * Gates an ad on return from the background: shouldShowAd answers true at most once after a
 * background stay longer than 300 seconds, and each AppBackgroundEvent received through the
 * default EventBus re-arms it.
 */
package app.garrorel

import app.event3.AppBackgroundEvent
import app.state.AppStatus
import javax.inject.Inject
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Singleton
class BackgroundAdGate @Inject constructor(
    private val appState: AppStatus,
) {

    companion object {
        private const val MIN_DURATION_SECONDS: Long = 300
    }
    private var adShown = false

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * 如果是返回true，调用逻辑要显示广告。
     */
    fun shouldShowAd(): Boolean {
        if (adShown) {
            return false
        }

        // Example: a last background duration of 301 returns true and sets adShown; exactly 300
        // returns false.
        return when {
            appState.lastAppInBackgroundDurationSeconds > MIN_DURATION_SECONDS -> {
                adShown = true
                true
            }
            else -> false
        }
    }

    @Subscribe
    fun onAppEnteredBackgroundEvent(event: AppBackgroundEvent) {
        adShown = false
    }
}
