/*
 * Drives the demo-product sheet through lending a product. It takes a product result flow from its
 * assisted factory and keeps the loaded Equipment. It then walks the user through fixed step lists
 * for check-out, check-in and force stop. Five mutable flows (lend state, product info, product
 * scan error, user scan error, loading) are combined into one DemoProductSheetModel for the UI.
 * Camera permission requests go out through a separate shared flow. Events enter through
 * handleEvent and lead to step moves, QR checks or service calls in viewModelScope, which then
 * advance a step, show an error dialog or reset progress. The demoProduct field is assigned only
 * in updateDemoProduct, which also starts or cancels the session timer and rebuilds the product
 * info.
 */
package pelnenex

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.result.ActionResolver
import app.result.CatalogFlowRepository
import app.result.ConsentDocument
import app.result.ConsentDocumentProvider
import app.result.ConsentService
import app.result.Contact
import app.result.DataResult
import app.result.DualCacheHolder
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.LiveResult
import app.result.displayName
import app.result.handle
import app.result.getOrNull
import app.result.initials
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.backend.BackendHelper
import app.res.AppSettings
import app.res.StringIds
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.legacy.usecase.DebugModeStore
import pelnenex.DemoProductSheetModel.CheckInOut.Process
import pelnenex.DemoProductLendState.LendStep.FORCE_STOP_NOTE
import pelnenex.DemoProductLendState.LendStep.REVIEW_CHECK_IN
import pelnenex.DemoProductLendState.LendStep.REVIEW_CHECK_OUT
import pelnenex.DemoProductLendState.LendStep.REVIEW_FORCE_STOP
import pelnenex.DemoProductLendState.LendStep.REVIEW_PRODUCT
import pelnenex.DemoProductLendState.LendStep.REVIEW_USER
import pelnenex.DemoProductLendState.LendStep.SCAN_PRODUCT
import pelnenex.DemoProductLendState.LendStep.SCAN_USER
import demo.service.DemoProductService
import demo.service.DemoProductSessionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.rental.Equipment
import app.rental.Rental
import app.rental.DemoProductStatus
import app.permission2.PermissionTracker
import app.runtime.ActivityTracker
import app.viewmodel2.BaseViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The two assisted values come from the caller: the flow that delivers the product, and a flag
 * that makes init jump straight into a process. Every other constructor parameter is injected by
 * Hilt.
 */
@HiltViewModel(assistedFactory = DemoProductViewModel.Factory::class)
class DemoProductViewModel @AssistedInject constructor(
    @Assisted demoProductResultFlow: Flow<Result<ErrorDescriptor, Any>>,
    @Assisted launchProcessForScannedDemoProduct: Boolean,
    private val demoProductService: DemoProductService,
    private val demoProductSessionService: DemoProductSessionService,
    private val feUserService: CatalogFlowRepository,
    private val consentService: ConsentService,
    private val consentDocumentService: ConsentDocumentProvider,
    private val permissionHelperFactory: PermissionTracker.PermissionTrackerFactory,
    private val contextProvider: ActivityTracker,
    private val appSettings: AppSettings,
    private val refreshTriggerRegistry: DualCacheHolder,
    private val actionResolver: ActionResolver,
    private val actionHandler: ActionRouter,
    private val debugModeOptionHelper: DebugModeStore
) : BaseViewModel<ScanEvent>() {

    /**
     * Hilt generates the implementation, so the view model has to be created through create to
     * receive both assisted values.
     */
    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted demoProductFlow: Flow<Result<ErrorDescriptor, Any>>,
            @Assisted launchProcessForScannedDemoProduct: Boolean,
        ): DemoProductViewModel
    }

    /**
     * Holds the process domain state: the running process, its step list, the index into it, the
     * scanned user, the note, and the overdue and camera flags. Every change writes a copied
     * value.
     */
    private val stateFlowInternal = MutableStateFlow(DemoProductLendState())

    /**
     * Stays null until the first Equipment arrives. While it is null, state always yields Init,
     * whatever the other flows hold.
     */
    private val demoProductInfo = MutableStateFlow<DemoProductSheetModel.UiDemoProduct?>(null)

    /**
     * Error dialog shown inside a process. It is set through showError and reset only by
     * clearProductError, so resetting progress leaves an open dialog in place.
     */
    private val productScanError = MutableStateFlow<Process.ErrorDialog?>(null)

    /**
     * Message shown on the user review step, such as a not-found or verification problem. It is
     * cleared when progress resets or the user steps back.
     */
    private val userScanError = MutableStateFlow<String?>(null)

    private val loadingFlow = MutableStateFlow(false)

    /**
     * The last Equipment passed to updateDemoProduct. Submits, the product scan check, the timer
     * and the CheckedOut branch of state all read this plain field rather than a flow.
     */
    private var demoProduct: Equipment? = null

    /**
     * Recomputed whenever any of the five inputs emits, and checked in priority order: no product
     * gives Init, a running process gives CheckInOut with a Process, otherwise the product status
     * picks the idle sheet. stateIn stops the upstream 5 s after the last subscriber leaves and
     * keeps the last value.
     */
    val state: StateFlow<DemoProductSheetModel> = combine(
        stateFlowInternal,
        demoProductInfo,
        productScanError,
        userScanError,
        loadingFlow
    ) { lendState, productInfo, errorDialog, userError, isLoading ->
        if (productInfo == null) {
            return@combine DemoProductSheetModel.Init
        }
        if (lendState.currentProcess != null) {
            val processType = when (lendState.currentProcess) {
                DemoProductLendState.LendProcess.CHECK_OUT -> Process.ProcessType.CheckOut
                DemoProductLendState.LendProcess.CHECK_IN -> Process.ProcessType.CheckIn
                DemoProductLendState.LendProcess.FORCE_STOP -> Process.ProcessType.ForceStop
            }
            // Both a null current step and REVIEW_CHECK_OUT without a scanned user end in the
            // invalid-state step.
            val step: Process.ProcessStep = when (lendState.getCurrentStep()) {
                SCAN_PRODUCT -> Process.ProcessStep.ScanProduct(
                    lendState.isCameraPermissionGranted,
                    productInfo.id,
                    appSettings.barcodeFormats
                )
                SCAN_USER -> Process.ProcessStep.ScanUser(lendState.isCameraPermissionGranted, appSettings.barcodeFormats)
                REVIEW_PRODUCT -> Process.ProcessStep.ReviewProduct(productInfo)
                REVIEW_USER -> Process.ProcessStep.ReviewUser(lendState.scannedUser?.toUserInfo(), userError)
                // A missing note becomes an empty string, so the note field always gets text.
                REVIEW_CHECK_IN -> Process.ProcessStep.ReviewCheckIn(lendState.note ?: "")
                REVIEW_CHECK_OUT -> {
                    val scannedUser = lendState.scannedUser
                    if (scannedUser == null) {
                        Process.ProcessStep.InvalidStateHelperAdjustVmDomainStateToRemove
                    } else {
                        Process.ProcessStep.ReviewCheckOut(productInfo, scannedUser.toUserInfo(), lendState.note ?: "")
                    }
                }
                FORCE_STOP_NOTE -> Process.ProcessStep.ForceStopNote(lendState.note ?: "")
                REVIEW_FORCE_STOP -> Process.ProcessStep.ReviewForceStop(productInfo)
                null -> Process.ProcessStep.InvalidStateHelperAdjustVmDomainStateToRemove
            }
            // The position goes out as index and total. For example, a check-in started from an
            // already scanned product shows index 1 of 3.
            return@combine DemoProductSheetModel.CheckInOut(
                productInfo.status,
                lendState.isOverDue,
                Process(
                    isLoading,
                    processType,
                    step,
                    lendState.currentStepIndex,
                    lendState.steps.size,
                    errorDialog,
                    debugModeOptionHelper.isDebugModeActive
                )
            )
        }
        // With no process running, the sheet depends only on the product status.
        when (productInfo.status) {
            DemoProductStatus.CheckedOut -> {
                // Session data comes from the demoProduct field, not from a combined flow.
                // updateDemoProduct sets that field before it writes demoProductInfo, so the
                // recomputation caused by that write sees the new product.
                val session = demoProduct?.currentSession?.getOrNull()
                val borrowerUser = session?.user?.getOrNull()
                val lender = session?.checkOutTeamMember?.getOrNull()
                // Without a session start date, an en dash is shown instead.
                val checkOutDate = session?.startDateTime?.let { shortDateFormat.format(it) } ?: "\u2013"
                val isOverDue = lendState.isOverDue
                val imageUrl = demoProduct?.product?.get()?.imageUrl
                val lenderName = lender?.displayName() ?: AppUtils.resString(StringIds.demo_product_unknown_lender)
                // The name comes from the session's user snapshot, while photo, position and
                // company come from the loaded user, which may be null. Initials are the
                // upper-cased first letters, so first name ada and last name lovelace give AL.
                val borrowerInfo = session?.userSnapshot?.let { borrower ->
                    DemoProductSheetModel.UiUser(
                        borrower.displayName,
                        listOfNotNull(borrower.firstName, borrower.lastName)
                            .map { it.firstOrNull()?.uppercaseChar() }
                            .joinToString(""),
                        borrowerUser?.logoUrl,
                        borrowerUser?.position,
                        borrowerUser?.company
                    )
                }
                DemoProductSheetModel.ActiveSession(
                    checkOutDate,
                    isOverDue,
                    imageUrl,
                    lenderName,
                    borrowerInfo,
                    session?.note ?: ""
                )
            }
            // An available product shows the process sheet with only its status. An Unknown status
            // is shown the same way as OutOfOrder.
            DemoProductStatus.Available -> DemoProductSheetModel.CheckInOut(productInfo.status)
            DemoProductStatus.OutOfOrder -> DemoProductSheetModel.OutOfOrder(productInfo.status)
            is DemoProductStatus.Unknown -> DemoProductSheetModel.OutOfOrder(productInfo.status)
        }
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DemoProductSheetModel.Init)


    /**
     * The running ticker coroutine. startTimer checks it against null to avoid starting a second
     * ticker.
     */
    private var timerJob: Job? = null
    /**
     * Milliseconds left in the planned lending period, or elapsed since check-out when no period
     * is planned. A value of 0 hides the timer text.
     */
    private val remainingTimeMillis = MutableStateFlow(0L)
    val timerText: StateFlow<String?> = remainingTimeMillis.map { formatRemaining(it) }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = null
    )

    /**
     * Zero and negative values return null, so an overdue countdown hides the text. Example:
     * 3,723,000 ms is 3723 s, which gives 1 h, 2 m and 3 s, shown as 01h 02m 03s. Hours are not
     * wrapped at 24.
     */
    fun formatRemaining(ms: Long): String? {
        if (ms <= 0) return null
        val totalSec = ms / 1000
        val h = totalSec / 3600
        val m = (totalSec % 3600) / 60
        val s = totalSec % 60
        return String.format(Locale.getDefault(), "%02dh %02dm %02ds", h, m, s)
    }

    /**
     * Created on first use, which is initPermissionState during init.
     */
    private val permissionHelper by lazy {
        permissionHelperFactory.create()
    }

    /**
     * Has no replay or buffer, so an effect emitted while nobody collects events is dropped.
     */
    private val cameraPermissionRequests = MutableSharedFlow<DemoProductEffect>()
    val events: SharedFlow<DemoProductEffect> = cameraPermissionRequests.asSharedFlow()

    /**
     * Both formats use the device locale. The init block below has to stay after these
     * declarations, because initializers run in textual order and init can already reach
     * updateDemoProduct, which uses longDateFormat.
     */
    private val shortDateFormat = SimpleDateFormat("EEE, dd.MM.yyyy, HH:mm", Locale.getDefault())
    private val longDateFormat = SimpleDateFormat("EEEE, dd.MM.yyyy, HH:mm", Locale.getDefault())

    init {
        viewModelScope.launch {
            // Only successful results carrying Equipment are taken. Failures and other values are
            // ignored, and the previous product stays.
            demoProductResultFlow.collect { result ->
                if (result !is Result.Success) return@collect
                val scannedProduct = result.value as? Equipment ?: return@collect
                updateDemoProduct(scannedProduct)
                // Each matching emission restarts a process at index 1, skipping SCAN_PRODUCT. A
                // checked-out product opens check-in at REVIEW_PRODUCT, an available one opens
                // check-out at REVIEW_PRODUCT, and other statuses start nothing.
                if (launchProcessForScannedDemoProduct) {
                    // The product has already been scanned, so the process continues with its review step
                    when (scannedProduct.status) {
                        DemoProductStatus.CheckedOut -> startCheckInProcess(1)
                        DemoProductStatus.Available -> startCheckOutProcess(1)
                        else -> Unit
                    }
                }
            }
        }
        // Runs during construction, so the first lend state already carries the camera flag.
        initPermissionState()
    }

    /**
     * Reads the current grant through the permission helper and stores it. Since the method is
     * public, it can be called again to refresh the flag.
     */
    fun initPermissionState() {
        val context = contextProvider.getContext()
        val isGranted = permissionHelper.isPermissionGranted(context, PermissionType.CAMERA_SCAN)

        stateFlowInternal.value = stateFlowInternal.value.copy(
            isCameraPermissionGranted = isGranted
        )

    }

    /**
     * Processes started from events begin at index 0, which is the scan step for check-in and
     * check-out.
     */
    override fun handleEvent(event: ScanEvent) {
        when (event) {
            is ScanEvent.OnNextStep -> advanceStep()
            is ScanEvent.OnPreviousStep -> goToPreviousStep()
            is ScanEvent.NoteEntered -> updateNotes(event.note)
            is ScanEvent.StartCheckInProcess -> startCheckInProcess()
            is ScanEvent.StartCheckOutProcess -> startCheckOutProcess()
            is ScanEvent.StartForceStopProcess -> onForceStopProcess()
            is ScanEvent.AbortProcess -> {
                // The identity update keeps the cleared state: process, steps, user, note and user
                // error are reset, while the camera and overdue flags stay. The product error
                // dialog is left as it is.
                updateStateAndResetProgress { it }
                loadingFlow.value = false
            }

            is ScanEvent.ClearError -> clearProductError()
            is ScanEvent.DemoProductQrScanned -> handleDemoProductScanned(event.demoProductQrContent)
            is ScanEvent.UserQrScanned -> handleUserScanned(event.userQrContent)
            is ScanEvent.OnCheckOutSubmit -> submitCheckOut()
            is ScanEvent.OnCheckInSubmit -> submitCheckIn()
            is ScanEvent.OnForceStopSubmit -> submitCheckIn()
            is ScanEvent.OnForceCameraPermissionRequest -> requestCameraPermission()

        }
    }

    fun clearProductError() {
        productScanError.value = null
    }

    fun requestCameraPermission() {
        viewModelScope.launch {
            cameraPermissionRequests.emit(DemoProductEffect.RequestCameraPermission)
        }
    }

    /**
     * Stops at the last step and does not wrap. With 3 steps and index 2, nextIndex 3 is not below
     * 3, so nothing changes.
     */
    private fun advanceStep() {
        val nextIndex = stateFlowInternal.value.currentStepIndex + 1
        if (nextIndex < stateFlowInternal.value.steps.size) {
            stateFlowInternal.value = stateFlowInternal.value.copy(currentStepIndex = nextIndex)
        }
    }

    /**
     * At index 0 nothing happens, and leaving the process then takes AbortProcess.
     */
    private fun goToPreviousStep() {
        val previousStepIdx = stateFlowInternal.value.currentStepIndex - 1
        if (previousStepIdx >= 0) {
            // The lambda reads getCurrentStep before the index changes, so it checks the step
            // being left, not the one being entered.
            updateState {
                it.copy(
                    currentStepIndex = previousStepIdx,
                    // leaving the user review discards the scanned user
                    scannedUser = if (it.getCurrentStep() == REVIEW_USER) null else it.scannedUser
                )
            }
            // Clears the user message together with the step change, so a later scan starts
            // without an old warning.
            userScanError.value = null
        }
    }

    private fun updateNotes(notes: String) {
        stateFlowInternal.value = stateFlowInternal.value.copy(note = notes)
    }

    private fun updateState(update: (DemoProductLendState) -> DemoProductLendState) {
        stateFlowInternal.value = update(stateFlowInternal.value)
    }

    /**
     * Builds a cleared state first and hands it to the caller, so any field the caller leaves
     * unset starts empty. The camera and overdue flags are carried over.
     */
    private fun updateStateAndResetProgress(update: (DemoProductLendState) -> DemoProductLendState) {
        val cleared = stateFlowInternal.value.copy(
            currentProcess = null,
            currentStepIndex = 0,
            steps = emptyList(),
            scannedUser = null,
            note = null
        )
        val newState = update(cleared)
        updateState { newState }
        userScanError.value = null
    }

    /**
     * Preloads the running session's note, so the check-in review shows it and lets the user edit
     * it.
     */
    private fun startCheckInProcess(defaultStepIndex: Int = 0): Job = viewModelScope.launch {
        val steps = listOf(
            SCAN_PRODUCT,
            REVIEW_PRODUCT,
            REVIEW_CHECK_IN
        )

        val note = demoProduct?.currentSession?.getOrNull()?.note

        updateStateAndResetProgress {
            it.copy(
                currentProcess = DemoProductLendState.LendProcess.CHECK_IN,
                currentStepIndex = defaultStepIndex,
                steps = steps,
                note = note
            )
        }
    }

    /**
     * The reset clears the note, so check-out always starts with an empty note.
     */
    private fun startCheckOutProcess(defaultStepIndex: Int = 0) {
        updateStateAndResetProgress {
            it.copy(
                currentProcess = DemoProductLendState.LendProcess.CHECK_OUT,
                currentStepIndex = defaultStepIndex,
                steps = listOf(
                    SCAN_PRODUCT,
                    REVIEW_PRODUCT,
                    SCAN_USER,
                    REVIEW_USER,
                    REVIEW_CHECK_OUT
                )
            )
        }
    }

    /**
     * No index is set, so the cleared index 0 stays and the process opens at FORCE_STOP_NOTE with
     * the session's note preloaded.
     */
    private fun onForceStopProcess(): Job = viewModelScope.launch {
        val steps = listOf(FORCE_STOP_NOTE, REVIEW_FORCE_STOP)
        val note = demoProduct?.currentSession?.getOrNull()?.note
        updateStateAndResetProgress {
            it.copy(
                currentProcess = DemoProductLendState.LendProcess.FORCE_STOP,
                steps = steps,
                note = note
            )
        }
    }

    /**
     * Ends the current session by its id and sends the note from the lend state. On success, the
     * local product is switched to Available without a session instead of being reloaded.
     */
    private fun submitCheckIn() {
        viewModelScope.launch {
            val product = demoProduct

            fun showCheckInError() {
                val title = AppUtils.resString(StringIds.demo_product_check_in_error_title)
                // product may be null here, and it is passed to the format string as it is.
                val message = AppUtils.resFormatString(StringIds.demo_product_check_in_error_message, product?.name)
                showError(title, message)
            }

            val session = product?.currentSession?.getOrNull()
            if (product == null || session == null) {
                showCheckInError()
                return@launch
            }

            // Loading is only switched on after validation, so the early error path leaves it
            // unchanged.
            loadingFlow.value = true
            val result = demoProductSessionService.checkOut(session.id, stateFlowInternal.value.note)
            // Both failure branches given to handle show the same dialog and end loading. The
            // trailing lambda runs on success.
            result.handle(
                {
                    showCheckInError()
                    loadingFlow.value = false
                },
                {
                    showCheckInError()
                    loadingFlow.value = false
                }
            ) {
                // This launches an update that cancels the timer for the non-CheckedOut status.
                // The explicit cancelTimer below does the same straight away.
                updateDemoProduct(SessionStateCopier.withSessionState(product, DemoProductStatus.Available, null))
                updateStateAndResetProgress { it.copy(isOverDue = false) }
                cancelTimer()
                // Asks the primary cache holder to refresh this product id, so other screens pick
                // up the changed status.
                refreshTriggerRegistry.primary.trigger(product.id)
                val message = AppUtils.resFormatString(StringIds.demo_product_check_in_success, product.name)
                Toast.makeText(contextProvider.getContext(), message, Toast.LENGTH_LONG).show()
                loadingFlow.value = false
            }
        }
    }

    /**
     * Creates a session for the product and the scanned user with the current note. On success the
     * product is marked CheckedOut, which makes updateDemoProduct start the timer.
     */
    private fun submitCheckOut() {
        viewModelScope.launch {
            loadingFlow.value = true
            val product = demoProduct ?: return@launch
            val scannedUser = stateFlowInternal.value.scannedUser ?: return@launch

            fun showCheckOutError() {
                val title = AppUtils.resString(StringIds.demo_product_check_out_error_title)
                val message = AppUtils.resFormatString(StringIds.demo_product_check_out_error_message, product.name)
                showError(title, message)
            }

            val result = demoProductService.checkOut(
                product.id,
                scannedUser.id,
                null,
                stateFlowInternal.value.note
            )
            // The success branch receives the created session.
            result.handle(
                {
                    showCheckOutError()
                    loadingFlow.value = false
                },
                {
                    showCheckOutError()
                    loadingFlow.value = false
                }
            ) { session ->
                updateStateAndResetProgress { it }
                // the freshly created session is handed over directly instead of being fetched again
                updateDemoProduct(
                    SessionStateCopier.withSessionState(
                        product,
                        DemoProductStatus.CheckedOut,
                        LiveResult { flowOf(DataResult.Success(session, FetchSource.NETWORK)) }
                    )
                )
                // Triggers a refresh of this product in the primary cache holder after the local
                // state is updated.
                refreshTriggerRegistry.primary.trigger(product.id)
                val message = AppUtils.resFormatString(StringIds.demo_product_check_out_success, product.name)
                Toast.makeText(contextProvider.getContext(), message, Toast.LENGTH_LONG).show()
                loadingFlow.value = false
            }
        }
    }

    /**
     * Resolves the user QR code, loads the user and always ends on the user review step, except
     * when the second failure branch keeps the scan step.
     */
    private fun handleUserScanned(userQrContent: String) {
        viewModelScope.launch {
            loadingFlow.value = true

            // The result pair is accepted only when its first part resolves to SOT_USER_LINK. The
            // second part is then used as the user id.
            val parsedLink = BackendHelper.resolveQrCode(userQrContent, BackendHelper.ScanIntent.DEMO_PRODUCT_SESSION)
            val userId = if (actionHandler.resolveActionType(parsedLink?.first) == ActionType.SOT_USER_LINK && parsedLink != null) {
                parsedLink.second
            } else {
                null
            }
            // Takes only the first emission of the user observed with FetchPolicy.NO_CACHE.
            val userResult = userId?.let { feUserService.observeById(it, FetchPolicy.NO_CACHE).first() }

            // An unreadable code or a missing id leads to REVIEW_USER with the not-found message
            // and no user.
            if (userResult == null) {
                userScanError.value = AppUtils.resString(StringIds.demo_product_user_not_found)
                advanceStep()
                loadingFlow.value = false
            } else {
                // The first failure branch still advances to the review step. The second shows the
                // dialog and stays on the scan step.
                userResult.handle(
                    {
                        showError(
                            AppUtils.resString(StringIds.demo_product_user_load_error_title),
                            AppUtils.resString(StringIds.demo_product_user_load_error_message)
                        )
                        advanceStep()
                        loadingFlow.value = false
                    },
                    {
                        showError(
                            AppUtils.resString(StringIds.demo_product_user_load_error_title),
                            AppUtils.resString(StringIds.demo_product_user_load_error_message)
                        )
                        loadingFlow.value = false
                    }
                ) { user ->
                    if (user == null) {
                        userScanError.value = AppUtils.resString(StringIds.demo_product_user_not_found)
                        advanceStep()
                        loadingFlow.value = false
                    } else {
                        // The verification needs a suspend call, so it runs in its own coroutine.
                        // The message is computed before the user is stored and the step advances.
                        viewModelScope.launch {
                            userScanError.value = calcUserVerificationError(user)
                            updateState { it.copy(scannedUser = user) }
                            advanceStep()
                            loadingFlow.value = false
                        }
                    }
                }
            }
        }
    }

    /**
     * A user counts as incomplete without a non-blank first name, a non-blank last name and a
     * provided address. Consent holds only if the indemnification document is found, the user's
     * consent for it loads and isAccepted is true; any failed lookup counts as no consent. Returns
     * null when both checks pass.
     */
    private suspend fun calcUserVerificationError(scannedUser: Contact): String? {
        val isUserDataIncomplete = scannedUser.firstName.isNullOrBlank() ||
            scannedUser.lastName.isNullOrBlank() ||
            !scannedUser.addressProvided

        val indemnificationClause = consentDocumentService.getConsentDocuments().getOrNull()
            ?.firstOrNull { it.type == ConsentDocument.ConsentType.PRODUCT_INDEMNIFICATION_CLAUSE }
        val consent = indemnificationClause?.let {
            consentService.getForDocumentIdForUser(it.id, scannedUser.id).getOrNull()
        }
        val hasConsent = consent?.isAccepted() ?: false

        return when {
            isUserDataIncomplete && !hasConsent ->
                AppUtils.resString(StringIds.demo_product_user_incomplete_and_no_consent)
            isUserDataIncomplete -> AppUtils.resString(StringIds.demo_product_user_incomplete)
            !hasConsent -> AppUtils.resString(StringIds.demo_product_user_no_consent)
            else -> null
        }
    }

    /**
     * Sets the dialog from a launched coroutine and returns its Job, which callers ignore.
     */
    private fun showError(title: String, message: String): Job = viewModelScope.launch {
        productScanError.value = Process.ErrorDialog(title, message)
    }

    /**
     * The argument is the raw scanned content, which actionResolver turns into an action type and
     * parameter.
     */
    private fun handleDemoProductScanned(demoProductId: String) {
        viewModelScope.launch {

            fun showProductScanError() {
                val title = AppUtils.resString(StringIds.demo_product_scan_error_title)
                val message = AppUtils.resString(StringIds.demo_product_scan_error_message)
                showError(title, message)
            }

            val actionDto = actionResolver.resolve(demoProductId)

            // A product link matches only when its parameter equals the id of the product loaded
            // here. Any other code, or a link to another product, shows the scan error and keeps
            // the step.
            if (actionDto.type == ActionType.DEMO_PRODUCT_LINK && actionDto.param != null) {
                // only the product of this screen may be scanned
                if (actionDto.param == demoProduct?.id) {
                    advanceStep()
                } else {
                    showProductScanError()
                }
            } else {
                showProductScanError()
            }
        }
    }

    /**
     * Starts one ticker per session. While timerJob is set, further calls return at once, so a
     * product update does not reset a running timer.
     */
    private fun startTimer(): Job = viewModelScope.launch {
        if (timerJob != null) return@launch
        val session = demoProduct?.currentSession?.getOrNull() ?: return@launch
        // Start time is taken as epoch milliseconds from the session's Date.
        val startMillis = session.startDateTime.time
        // The planned duration is in minutes. For example, 90 gives 5,400,000 ms.
        val maxDurationMillis = session.plannedDuration?.let { it * 60_000 }

        timerJob = viewModelScope.launch {
            // counts down to the end of the lending period, or up since check-out if there is none
            while (true) {
                val elapsed = System.currentTimeMillis() - startMillis
                // Planned 90 minutes and started 100 minutes ago gives 5,400,000 − 6,000,000 =
                // −600,000, so the text hides and isOverDue becomes true. The loop only ends
                // through cancelTimer or the scope closing.
                remainingTimeMillis.value = if (maxDurationMillis != null) maxDurationMillis - elapsed else elapsed
                if (maxDurationMillis != null) updateState { it.copy(isOverDue = elapsed >= maxDurationMillis) }
                delay(1_000L)
            }
        }
    }

    /**
     * Also resets the remaining time to 0, which hides the timer text.
     */
    private fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
        remainingTimeMillis.value = 0
    }

    /**
     * Returns the shared format instances, so callers format with the same locale and patterns as
     * the sheet.
     */
    fun getShortDateFormat(): SimpleDateFormat = shortDateFormat
    fun getLongDateFormat(): SimpleDateFormat = longDateFormat

    /**
     * Replaces the product inside a coroutine. The timer follows the status: CheckedOut starts it
     * and any other status, or null, cancels it.
     */
    private fun updateDemoProduct(product: Equipment?): Job = viewModelScope.launch {
        demoProduct = product
        if (demoProduct?.status == DemoProductStatus.CheckedOut) {
            startTimer()
        } else {
            cancelTimer()
        }
        // The date shown is the time of this update, not a date taken from the product. A null
        // product sets the info back to null, and state then shows Init.
        demoProductInfo.update {
            demoProduct?.let { current ->
                DemoProductSheetModel.UiDemoProduct(
                    current.id,
                    current.name,
                    current.product.get()?.imageUrl,
                    current.serialNumber,
                    longDateFormat.format(Date()),
                    current.status
                )
            }
        }
    }

    /**
     * Joins the snapshot's first and last name with a space, leaving out null parts.
     */
    private val Rental.UserSnapshot.displayName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")

    /**
     * Maps a loaded user to the sheet's user model through the displayName and initials extensions
     * from app.result.
     */
    fun Contact.toUserInfo(): DemoProductSheetModel.UiUser =
        DemoProductSheetModel.UiUser(displayName(), initials(), logoUrl, position, company)

    /**
     * Suspends while the source keeps emitting and passes each result on to handleResult.
     */
    private suspend fun collectResults(source: Flow<Result<ErrorDescriptor, Any>>, checkAvailability: Boolean) {
        source.collect { result -> handleResult(result, checkAvailability) }
    }

    /**
     * Non-success results are ignored. A value that is not Equipment reaches updateDemoProduct as
     * null.
     */
    private fun handleResult(result: Result<ErrorDescriptor, Any>, checkAvailability: Boolean) {
        // With checkAvailability, an Available product starts check-in at index 1 and a CheckedOut
        // one starts check-out at index 1. A null Equipment matches neither case.
        if (result is Result.Success) {
            val eq = result.value as? Equipment
            updateDemoProduct(eq)
            if (checkAvailability) {
                when (eq?.status) {
                    DemoProductStatus.Available -> startCheckInProcess(1)
                    DemoProductStatus.CheckedOut -> startCheckOutProcess(1)
                    else -> {}
                }
            }
        }
    }

    /**
     * Stores the user first, then computes the verification message, advances the step and ends
     * loading.
     */
    private suspend fun scannedItemJob(user: Contact) {
        stateFlowInternal.value = stateFlowInternal.value.copy(scannedUser = user)
        val customer = calcUserVerificationError(user)
        userScanError.value = customer
        advanceStep()
        loadingFlow.update { false }
    }

    /**
     * Formats the same way as timerText, so non-positive values become null.
     */
    private fun timeFormatFlow(source: Flow<Long>): Flow<String?> = source.map { ms ->
        formatRemaining(ms)
    }

    /**
     * Counts elapsed time up from startMillis while the scope is active and the product is still
     * CheckedOut. The overdue flag is only updated for a positive limit.
     */
    private suspend fun tickTimer(scope: CoroutineScope, startMillis: Long, limitMillis: Long?) {
        while (scope.isActive && demoProduct?.status == DemoProductStatus.CheckedOut) {
            val now = System.currentTimeMillis()
            // With elapsed at 2,300 ms, the delay below waits 700 ms, so ticks land on full
            // seconds since the start.
            val elapsed = now - startMillis
            remainingTimeMillis.value = elapsed
            limitMillis?.let { limit ->
                if (limit > 0) updateState { it.copy(isOverDue = elapsed >= limit) }
            }
            // wait until the next full second has passed
            delay(1000 - (elapsed % 1000))
        }
    }
}
