package app.pages

import app.res.AppHolder
import app.sync2.SyncStateHolder
import app.update.UpdateResult
import app.update.UpdateStatusSet
import java.util.EnumSet
import jobs.LocalServerTest
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A data update screen, which shows no fragment, leaves the page manager and the bus once the update has finished. */
@RunWith(RobolectricTestRunner::class)
class DataUpdateScreenRulesTest : LocalServerTest() {

    @Test
    fun aFinishedUpdateReleasesTheScreen() {
        val pageManager = AppHolder.component().linkResolver
        val screen = pageManager.config.build()
        pageManager.showPageItem(screen)
        EventBus.getDefault().post(SyncStateHolder(UpdateStatusSet(EnumSet.of(UpdateResult.SUCCESS))))
        assertFalse(EventBus.getDefault().isRegistered(screen))
    }
}
