/*
 * Passes a map camera animation's outcome to the matching optional handler carried by the action.
 */
package app.solrarix

import app.config3.HallPlanAction
import com.google.android.gms.maps.GoogleMap

class CancelFinishCallback(private val action: HallPlanAction.UpdateCameraOrientationAnimated)
	: GoogleMap.CancelableCallback {

	override fun onCancel() {
		// A null handler means nothing runs.
		action.onAnimationCancelled?.invoke()
	}

	override fun onFinish() {
		action.onAnimationFinished?.invoke()
	}
}
