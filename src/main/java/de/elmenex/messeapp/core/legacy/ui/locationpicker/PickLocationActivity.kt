/*
 * Hosts the location picker and defines how callers start it and read its answer. launch stores
 * the current location, which may be null, under LOCATION_KEY and starts the generated activity
 * subclass. The fragment from createFragment receives that location as an argument.
 * finishWithResult stores the picked location under the same key, and parseResult reads it back,
 * returning null when no result data came back.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import org.androidannotations.annotations.EActivity
import res.R

@EActivity(resName = "activity_home_as_up")
open class PickLocationActivity : InjectableActivityBase() {

    /**
     * This is read from the intent again on every access.
     */
    private val selectedLocation: Location?
        get() = intent.getParcelableExtra(LOCATION_KEY)

    override fun createFragment(): Fragment {
        return LocationPickerFragment2.builder()
            .searchViewId(R.id.content)
            .selectedLocation(selectedLocation)
            .build()
    }

    fun finishWithResult(location: Location) {
        finishWithResult {
            putExtra(LOCATION_KEY, location)
        }
    }

    companion object PickLocationContract {

        private const val LOCATION_KEY = "PickLocationActivity.SelectedLocation"

        fun launch(
            activityResultLauncher: ActivityResultLauncher<Intent>,
            context: Context,
            selectedLocation: Location?,
        ) {
            val intent = Intent(context, PickLocationActivity_::class.java)
            intent.putExtra(LOCATION_KEY, selectedLocation)
            activityResultLauncher.launch(intent)
        }

        fun parseResult(activityResult: ActivityResult): Location? {
            return activityResult.data?.getParcelableExtra(LOCATION_KEY)
        }
    }
}
