package app.result

import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertFalse
import org.junit.Test

/** A URL that no request can be built for (here one without a scheme) is not playable: the check returns false. */
class VideoAvailabilityRulesTest {

    @Test
    fun aUrlWithoutSchemeIsNotPlayable() = runBlocking {
        assertFalse(VideoAvailabilityChecker(OkHttpClient.Builder()).isPlayable("videos/intro.mp4"))
    }
}
