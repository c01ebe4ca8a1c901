/*
 * Lists the actions of a scan-driven check-out, check-in and force-stop flow: starting a process,
 * scanned QR contents and entered notes as payloads, step navigation, submits, abort and error
 * clearing.
 */
package pelnenex

sealed class ScanEvent {
    data object StartCheckOutProcess : ScanEvent()
    data object StartCheckInProcess : ScanEvent()
    data object StartForceStopProcess : ScanEvent()
    data object OnForceCameraPermissionRequest : ScanEvent()
    /**
     * These payload events are plain classes, so two events with the same content are not equal.
     */
    class UserQrScanned(val userQrContent: String) : ScanEvent()
    class DemoProductQrScanned(val demoProductQrContent: String) : ScanEvent()
    class NoteEntered(val note: String) : ScanEvent()
    data object OnNextStep : ScanEvent()
    data object OnPreviousStep : ScanEvent()
    data object OnCheckOutSubmit : ScanEvent()
    data object OnCheckInSubmit : ScanEvent()
    data object OnForceStopSubmit : ScanEvent()
    data object AbortProcess : ScanEvent()
    data object ClearError : ScanEvent()
}
