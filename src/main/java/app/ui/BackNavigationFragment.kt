package app.ui

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import app.extensions.ifFalse

abstract class BackNavigationFragment : HiltFragment2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enabled from the start; tying it to this fragment's lifecycle removes it once the
        // fragment is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                // try to navigate back
                findNavController().navigateUp().ifFalse {
                    // finish the activity if the nav ctrl has not handled the navigation
                    hostActivity.finish()
                }
            }
        }

        hostActivity.onBackPressedDispatcher.addCallback(this, callback)
    }
}
