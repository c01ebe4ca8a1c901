/*
 * Hosts a user picker fragment configured from intent extras. Callers start it with launch,
 * passing the users already selected and an optional limit. The fragment is built from those
 * extras. Picked users go back through returnSelectedUsers and are read by the caller with
 * parseResult. The same "PickUserActivity.Users" key carries the users both in and out.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.extensions.getParcelableArrayListExtraCompat
import app.res.ResourceIdsPrimary
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_home_as_up")
open class PickUserActivity : PickUserBaseActivityInjectionBase() {

    /**
     * If the extra is missing, this gives an empty list, so the fragment starts with nothing
     * selected.
     */
    private val users: List<User>
        get() = intent.getParcelableArrayListExtraCompat("PickUserActivity.Users", User::class.java)?.toList()
            ?: emptyList()

    // Only a positive limit is passed on; anything else means no limit
    private val limit: Int?
        get() = intent
            .getIntExtra("PickUserActivity.Limit", -1)
            .takeIf { it > 0 }

    /**
     * Reading the extras at this point requires the launching intent to be available already.
     */
    override fun createFragment(): Fragment = UserPickerFragment2.builder()
        .setSearchViewId(ResourceIdsPrimary.pickUserRes)
        .setSelectedUsers(users.toTypedArray())
        .setLimit(limit)
        .build()

    fun returnSelectedUsers(users: List<User>) {
        // The block's receiver is the result Intent, so the users are written into the data the
        // caller will read.
        finishWithResult {
            setResultUsers(users, this)
        }
    }

    private fun setResultUsers(users: List<User>, intent: Intent) {
        intent.putParcelableArrayListExtra("PickUserActivity.Users", ArrayList(users))
    }

    companion object {
        /**
         * This is the counterpart to returnSelectedUsers. If there is no data intent or no list,
         * it returns an empty list instead of null.
         */
        fun parseResult(activityResult: ActivityResult): List<User> =
            activityResult.data?.getParcelableArrayListExtra<User>("PickUserActivity.Users").orEmpty()

        fun launch(activityResultLauncher: ActivityResultLauncher<Intent>, context: Context, selectedUsers: List<User>, limit: Int?) {
            val intent = Intent(context, PickUserActivity_::class.java).apply {
                putParcelableArrayListExtra("PickUserActivity.Users", ArrayList(selectedUsers))
                // A null limit here is meant as no limit. On reading, only positive values are
                // used; for example, 3 stays 3, while 0 or -1 becomes null.
                putExtra("PickUserActivity.Limit", limit)
            }
            activityResultLauncher.launch(intent)
        }
    }
}
