/*
 * Holds the state of a product lend flow: the process that is running, its ordered steps with an
 * index into them, and the scanned user, camera permission and note.
 */
package pelnenex

import app.result.Contact

data class DemoProductLendState(
    val currentProcess: LendProcess? = null,

    val currentStepIndex: Int = -1,

    val steps: List<LendStep> = emptyList(),

    val isOverDue: Boolean = false,

    val scannedUser: Contact? = null,

    val isCameraPermissionGranted: Boolean = false,

    val note: String? = null,
) {
    enum class LendProcess {
        CHECK_IN,
        CHECK_OUT,

        FORCE_STOP,
    }

    enum class LendStep {
        SCAN_PRODUCT,
        REVIEW_PRODUCT,

        SCAN_USER,

        REVIEW_USER,
        REVIEW_CHECK_IN,
        REVIEW_CHECK_OUT,

        FORCE_STOP_NOTE,
        REVIEW_FORCE_STOP,
    }

    /**
     * Gives null while the index is -1, or past the end of steps.
     */
    fun getCurrentStep(): LendStep? = steps.getOrNull(currentStepIndex)
}
