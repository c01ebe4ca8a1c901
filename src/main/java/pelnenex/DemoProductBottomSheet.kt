/*
 * Draws a demo product's lending sheet in Compose from the view model's state and timer flows.
 * Process actions go back as ScanEvents through viewModel.onEvent; apart from the expand flag and
 * the measured peek height, the sheet keeps no state of its own. The sheet is expanded when the
 * user opened it or when a check-in/out process is running, and AnimatedSheetContent switches
 * between the peek row and the full body. The body's content depends on the state type. A running
 * process shows a header with an abort button, a step indicator, the current step's controls, a
 * back button after the first step and any error dialog. The scanner composable creates its camera
 * scanner and releases it when it leaves the composition.
 */
package pelnenex

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.rental.DemoProductStatus
import app.res.R
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.google.zxing.BarcodeFormat
import pelnenex.DemoProductSheetModel.CheckInOut.Process
import pelnenex.DemoProductSheetModel.CheckInOut.Process.ProcessStep

/**
 * Keeps the measured height of the sheet's collapsed content, in pixels.
 */
fun setPeekContentHeight(heightState: MutableIntState, height: Int) {
    // Writes into the shared state object, so anything reading peekHeight sees the new value and
    // recomposes.
    heightState.intValue = height
}

/**
 * The lending sheet of a demo product page: the product's status with the actions it allows, and
 * the steps of a running check-out, check-in or force stop. Collapsed it shows a one-line summary;
 * a tap on it, or a running process, opens it.
 */
@Composable
fun DemoProductBottomSheet(viewModel: DemoProductViewModel) {
    // Both flows are collected here, so each new state or timer text recomposes the sheet.
    val state by viewModel.state.collectAsState()
    val timerText by viewModel.timerText.collectAsState()
    // Changed only by the peek row and the collapse text. remember keeps it across recompositions
    // but not after the sheet leaves the composition.
    var expandedByUser by remember { mutableStateOf(false) }
    // Passed to AnimatedSheetContent as heightState; it stays 0 until setPeekContentHeight writes
    // a height.
    val peekHeight = remember { mutableIntStateOf(0) }
    val onEvent: (ScanEvent) -> Unit = { viewModel.onEvent(it) }
    // Copied into a local val because state is a delegated property, which Kotlin cannot
    // smart-cast in the checks below.
    val current = state
    // A running process forces the sheet open. For example, expandedByUser false with a CheckInOut
    // whose process is set gives true, so the collapse text has no visible effect until the
    // process is cleared.
    val expanded = expandedByUser || (current is DemoProductSheetModel.CheckInOut && current.process != null)

    val sheet = AnimatedSheetContent(
        expandedContent = {
            Column(Modifier.fillMaxWidth().padding(16.dp)) {
                // Collapsing only clears the user's flag; a running process still keeps the sheet
                // expanded.
                Text(
                    stringResource(R.string.demo_product_sheet_collapse),
                    Modifier.clickable { expandedByUser = false },
                    color = MaterialTheme.colors.primary,
                )
                SheetBody(current, timerText, onEvent)
            }
        },
        heightState = peekHeight,
        peekContent = {
            Row(
                Modifier.fillMaxWidth().clickable { expandedByUser = true }.padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Init gives an empty title, so the peek row then shows only the timer, if there
                // is one.
                Text(sheetTitle(current))
                timerText?.let { Text(it) }
            }
        },
    )
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Surface(Modifier.fillMaxWidth(), elevation = 8.dp) {
            // During the transition the lambda may draw the outgoing state. The sheet is therefore
            // drawn from isExpanded rather than from expanded.
            AnimatedContent(targetState = expanded, label = "demoProductSheet") { isExpanded ->
                sheet.sheetContent(this, isExpanded)
            }
        }
    }
}

/**
 * An active session is titled as checked out whatever its fields hold, and Init gets no title.
 */
@Composable
private fun sheetTitle(state: DemoProductSheetModel): String = when (state) {
    is DemoProductSheetModel.CheckInOut -> statusText(state.demoProductStatus)
    is DemoProductSheetModel.OutOfOrder -> statusText(state.demoProductStatus)
    is DemoProductSheetModel.ActiveSession -> statusText(DemoProductStatus.CheckedOut)
    DemoProductSheetModel.Init -> ""
}

/**
 * An Unknown status gets an empty text rather than any raw value.
 */
@Composable
private fun statusText(status: DemoProductStatus): String = when (status) {
    DemoProductStatus.Available -> stringResource(R.string.demo_product_status_available)
    DemoProductStatus.CheckedOut -> stringResource(R.string.demo_product_status_checked_out)
    DemoProductStatus.OutOfOrder -> stringResource(R.string.demo_product_status_out_of_order)
    is DemoProductStatus.Unknown -> ""
}

@Composable
private fun SheetBody(state: DemoProductSheetModel, timerText: String?, onEvent: (ScanEvent) -> Unit) {
    // Init shows a spinner, and OutOfOrder shows only its status text with no actions.
    when (state) {
        DemoProductSheetModel.Init -> CircularProgressIndicator(Modifier.padding(16.dp))
        is DemoProductSheetModel.OutOfOrder -> Text(statusText(state.demoProductStatus))
        is DemoProductSheetModel.ActiveSession -> {
            Text(statusText(DemoProductStatus.CheckedOut), style = MaterialTheme.typography.h6)
            Text(stringResource(R.string.demo_product_sheet_since, state.formattedStartTime))
            // The timer turns red once the session is overdue.
            timerText?.let { Text(it, color = if (state.isOverdue) LendColors.red else MaterialTheme.colors.onSurface) }
            Text(stringResource(R.string.demo_product_sheet_lender, state.checkOutUserName))
            state.demoProductUser?.let { UserSummary(it) }
            // An empty note is skipped rather than drawn as a blank line.
            if (state.note.isNotEmpty()) Text(state.note)
            Button(onClick = { onEvent(ScanEvent.StartCheckInProcess) }, Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.demo_product_sheet_check_in))
            }
            OutlinedButton(onClick = { onEvent(ScanEvent.StartForceStopProcess) }, Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.demo_product_sheet_force_stop))
            }
        }
        is DemoProductSheetModel.CheckInOut -> {
            // Read once into a val so the null check smart-casts for ProcessContent.
            val process = state.process
            if (process == null) {
                Text(statusText(state.demoProductStatus), style = MaterialTheme.typography.h6)
                // Check-out is offered only when the product is Available; other statuses show
                // just their text.
                if (state.demoProductStatus == DemoProductStatus.Available) {
                    Button(onClick = { onEvent(ScanEvent.StartCheckOutProcess) }, Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.demo_product_sheet_check_out))
                    }
                }
            } else {
                ProcessContent(process, onEvent)
            }
        }
    }
}

@Composable
private fun ProcessContent(process: Process, onEvent: (ScanEvent) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { onEvent(ScanEvent.AbortProcess) }) {
            CloseIconContent(MaterialTheme.colors.onSurface).content()
        }
        Text(
            stringResource(
                when (process.type) {
                    Process.ProcessType.CheckOut -> R.string.demo_product_sheet_check_out
                    Process.ProcessType.CheckIn -> R.string.demo_product_sheet_check_in
                    Process.ProcessType.ForceStop -> R.string.demo_product_sheet_force_stop
                }
            ),
            style = MaterialTheme.typography.h6,
        )
    }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // Built from the row's available width in dp, the step count and the current index. The
        // LazyRow then draws one indicator item per step, for example four items for totalSteps 4.
        val indicator = StepperIndicatorItem(maxWidth.value, process.totalSteps, process.currentStepIndex, LendColors.grey)
        LazyRow {
            items(process.totalSteps) { index -> indicator.item(this, index) }
        }
    }
    // While the process loads, the spinner is drawn above the step's controls, which stay on
    // screen.
    if (process.isLoading) CircularProgressIndicator(Modifier.padding(8.dp))
    // Scan steps turn the decoded text into their own event. Review steps end with Next, or with
    // Submit on the last review.
    when (val step = process.currentStep) {
        is ProcessStep.ScanProduct -> {
            Text(stringResource(R.string.demo_product_sheet_scan_product))
            Scanner(step.isCameraPermissionGranted, step.supportedBarcodeFormats, onEvent) {
                ScanEvent.DemoProductQrScanned(it)
            }
        }
        is ProcessStep.ScanUser -> {
            Text(stringResource(R.string.demo_product_sheet_scan_user))
            Scanner(step.isCameraPermissionGranted, step.supportedBarcodeFormats, onEvent) {
                ScanEvent.UserQrScanned(it)
            }
        }
        is ProcessStep.ReviewProduct -> {
            ProductSummary(step.scannedDemoProduct)
            NextButton(onEvent)
        }
        is ProcessStep.ReviewUser -> {
            step.scannedUser?.let { UserSummary(it) }
            step.userError?.let { Text(it, color = LendColors.red) }
            // Next appears only for a scanned user with no error. With an error, only the message
            // shows, leaving back or abort.
            if (step.scannedUser != null && step.userError == null) NextButton(onEvent)
        }
        is ProcessStep.ReviewCheckIn -> {
            NoteField(step.note, onEvent)
            SubmitButton(R.string.demo_product_sheet_check_in) { onEvent(ScanEvent.OnCheckInSubmit) }
        }
        is ProcessStep.ReviewCheckOut -> {
            ProductSummary(step.scannedDemoProduct)
            UserSummary(step.scannedUser)
            NoteField(step.note, onEvent)
            SubmitButton(R.string.demo_product_sheet_check_out) { onEvent(ScanEvent.OnCheckOutSubmit) }
        }
        is ProcessStep.ForceStopNote -> {
            NoteField(step.note, onEvent)
            NextButton(onEvent)
        }
        is ProcessStep.ReviewForceStop -> {
            ProductSummary(step.demoProduct)
            SubmitButton(R.string.demo_product_sheet_force_stop) { onEvent(ScanEvent.OnForceStopSubmit) }
        }
        ProcessStep.InvalidStateHelperAdjustVmDomainStateToRemove -> Unit
    }
    // Back is hidden on the first step, index 0.
    if (process.currentStepIndex > 0) {
        TextButton(onClick = { onEvent(ScanEvent.OnPreviousStep) }) {
            Text(stringResource(R.string.demo_product_sheet_back))
        }
    }
    // Dismiss and OK both send ClearError. The dialog stays up until the state's errorDialog
    // becomes null.
    process.errorDialog?.let { dialog ->
        AlertDialog(
            onDismissRequest = { onEvent(ScanEvent.ClearError) },
            title = { Text(dialog.title) },
            text = { Text(dialog.message) },
            confirmButton = {
                TextButton(onClick = { onEvent(ScanEvent.ClearError) }) { Text(stringResource(android.R.string.ok)) }
            },
        )
    }
}

/**
 * The camera preview that decodes the codes it sees; without the camera permission a button asks
 * for it instead.
 */
@Composable
private fun Scanner(
    isCameraPermissionGranted: Boolean,
    formats: List<BarcodeFormat>,
    onEvent: (ScanEvent) -> Unit,
    toEvent: (String) -> ScanEvent,
) {
    // Without the permission this returns early, so no scanner is created and no camera is opened.
    if (!isCameraPermissionGranted) {
        Button(onClick = { onEvent(ScanEvent.OnForceCameraPermissionRequest) }, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.demo_product_sheet_camera_permission))
        }
        return
    }
    // Holds the scanner created in the AndroidView factory, so the dispose effect can release it.
    val scanner = remember { mutableStateOf<CodeScanner?>(null) }
    // Keyed on Unit, so the release runs once, when the scanner leaves the composition, and not on
    // each recomposition.
    DisposableEffect(Unit) {
        onDispose { scanner.value?.releaseResources() }
    }
    // The factory runs once per view. Formats and callbacks captured here are not updated if a
    // later recomposition passes different ones.
    AndroidView(
        factory = { context ->
            CodeScannerView(context).also { view ->
                scanner.value = CodeScanner(context, view).apply {
                    // Only the formats the current step lists are decoded.
                    setFormats(formats)
                    // The decode callback may run off the main thread. Posting to the view
                    // delivers the event on the UI thread.
                    setDecodeCallback { result -> view.post { onEvent(toEvent(result.text)) } }
                    startPreview()
                }
            }
        },
        modifier = Modifier.fillMaxWidth().height(240.dp).background(LendColors.blue),
    )
}

@Composable
private fun ProductSummary(product: DemoProductSheetModel.UiDemoProduct) {
    Column(Modifier.padding(vertical = 8.dp)) {
        Text(product.name, style = MaterialTheme.typography.subtitle1)
        product.serialNumber?.let { Text(it) }
        Text(statusText(product.status))
    }
}

@Composable
private fun UserSummary(user: DemoProductSheetModel.UiUser) {
    Column(Modifier.padding(vertical = 8.dp)) {
        Text(user.name, style = MaterialTheme.typography.subtitle1)
        // Joins position and company with ", ", and writes no line when both are null. For
        // example, position null and company "X" give "X".
        listOfNotNull(user.position, user.company).takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(", ")) }
    }
}

@Composable
private fun NoteField(note: String, onEvent: (ScanEvent) -> Unit) {
    // A controlled field: it shows the note from the state, so each keystroke appears only once
    // NoteEntered has come back through the state.
    TextField(
        value = note,
        onValueChange = { onEvent(ScanEvent.NoteEntered(it)) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.demo_product_sheet_note)) },
    )
}

@Composable
private fun NextButton(onEvent: (ScanEvent) -> Unit) {
    Button(onClick = { onEvent(ScanEvent.OnNextStep) }, Modifier.fillMaxWidth()) {
        Text(stringResource(R.string.demo_product_sheet_next))
    }
}

/**
 * label is a string resource id.
 */
@Composable
private fun SubmitButton(label: Int, onClick: () -> Unit) {
    Button(onClick = onClick, Modifier.fillMaxWidth()) {
        Text(stringResource(label))
    }
}
