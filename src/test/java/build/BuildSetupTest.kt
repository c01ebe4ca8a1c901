package build

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import de.elmenex.messeapp.core.legacy.tools.AppPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Proves the build: a first-commit class runs under Robolectric, and src/main/res is linked into R. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildSetupTest {

    @Test
    fun preferenceStoreKeepsValuesAndAppResourcesResolve() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val store = AppPreferenceStore(context)
        store.putValue("topics", setOf("a", "b"))
        assertEquals(setOf("a", "b"), AppPreferenceStore(context).getValue("topics", emptySet<String>()))
        assertEquals("Abenteuer Allrad", context.getString(app.res.R.string.app_name))
    }
}
