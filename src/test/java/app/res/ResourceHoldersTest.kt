package app.res

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.ui.binding.ScrollTextBinding2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The holders point at the linked resources: a string through StringIds, a layout through a binding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceHoldersTest {

    @Test
    fun holdersReachStringsAndBindingLayouts() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("Home", context.getString(StringIds.menuHome))

        val binding = ScrollTextBinding2.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        assertEquals(res.ViewIds.bodyText, binding.bodyText.id)
        assertEquals(binding.root, binding.scrollView.parent)
    }
}
