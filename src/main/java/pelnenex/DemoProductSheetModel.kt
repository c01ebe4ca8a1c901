/*
 * Sealed UI state for a demo product sheet, where Init, OutOfOrder, CheckInOut and ActiveSession
 * are the states the sheet can show. CheckInOut may carry a Process, which describes a running
 * multi-step check-in, check-out or force-stop flow by its type, current step, position, loading
 * flag and optional error dialog. The nested summary, product and user classes do not implement
 * the interface and only serve as building blocks inside steps and sessions.
 */
package pelnenex

import app.rental.DemoProductStatus
import com.google.zxing.BarcodeFormat

sealed interface DemoProductSheetModel {

    data object Init : DemoProductSheetModel

    data class DemoProductSummary(val title: String, val subtitle: String?)

    /**
     * Not a sheet state itself; it is embedded in the ReviewProduct, ReviewCheckOut and
     * ReviewForceStop steps.
     */
    data class UiDemoProduct(
        val id: String,
        val name: String,
        val pictureUrl: String?,
        val serialNumber: String?,
        val formattedCheckoutTime: String?,
        val status: DemoProductStatus
    )

    /**
     * ReviewUser holds this as nullable next to an error string, while ReviewCheckOut requires a
     * non-null user.
     */
    data class UiUser(
        val name: String,
        val initials: String,
        val pictureUrl: String?,
        val position: String?,
        val company: String?
    )

    data class OutOfOrder(val demoProductStatus: DemoProductStatus) : DemoProductSheetModel

    /**
     * With the defaults, CheckInOut(status) shows the sheet as not overdue and with no flow
     * running.
     */
    data class CheckInOut(
        val demoProductStatus: DemoProductStatus,
        val isOverdue: Boolean = false,
        val process: Process? = null
    ) : DemoProductSheetModel {


        /**
         * currentStepIndex and totalSteps are stored apart from currentStep, so code that builds a
         * Process must keep them consistent with the steps of its type.
         */
        data class Process(
            val isLoading: Boolean,
            val type: ProcessType,
            val currentStep: ProcessStep,
            val currentStepIndex: Int,
            val totalSteps: Int,
            val errorDialog: ErrorDialog?,
            val debugModeActive: Boolean
        ) {

            sealed class ProcessType {
                data object ForceStop : ProcessType()
                data object CheckOut : ProcessType()
                data object CheckIn : ProcessType()
            }

            data class ErrorDialog(val title: String, val message: String)


            /**
             * Each step carries only the data its screen needs, and both scan steps take the
             * camera permission state and the accepted barcode formats.
             */
            sealed interface ProcessStep {

                data class ScanProduct(
                    val isCameraPermissionGranted: Boolean,
                    val pageDemoProductId: String,
                    val supportedBarcodeFormats: List<BarcodeFormat>,
                ) : ProcessStep

                data class ReviewProduct(
                    val scannedDemoProduct: UiDemoProduct
                ) : ProcessStep

                data class ReviewUser(
                    val scannedUser: UiUser?, val userError: String?
                ) : ProcessStep

                data class ReviewCheckIn(
                    val note: String
                ) : ProcessStep

                data class ScanUser(
                    val isCameraPermissionGranted: Boolean,
                    val supportedBarcodeFormats: List<BarcodeFormat>,
                ) : ProcessStep

                data class ReviewCheckOut(
                    val scannedDemoProduct: UiDemoProduct,
                    val scannedUser: UiUser,
                    val note: String,
                ) : ProcessStep

                data class ReviewForceStop(
                    val demoProduct: UiDemoProduct,
                ) : ProcessStep

                data class ForceStopNote(
                    val note: String
                ) : ProcessStep

                data object InvalidStateHelperAdjustVmDomainStateToRemove : ProcessStep
            }
        }
    }

    /**
     * The check-out user's name is a required string, separate from demoProductUser, which may be
     * null.
     */
    data class ActiveSession(
        val formattedStartTime: String,
        val isOverdue: Boolean,
        val demoProductImageUrl: String?,
        val checkOutUserName: String,
        val demoProductUser: UiUser?,
        val note: String
    ) : DemoProductSheetModel
}
