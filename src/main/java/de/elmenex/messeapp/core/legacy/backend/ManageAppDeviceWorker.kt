package de.elmenex.messeapp.core.legacy.backend

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.backend.BackendHelper
import app.backend.OperationStatus

class ManageAppDeviceWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * FAILED is retried under WorkManager backoff; FORBIDDEN ends the work without further runs.
     */
    override suspend fun doWork(): Result = when(BackendHelper.ensureAppDevice()) {
        OperationStatus.OK -> Result.success()
        OperationStatus.FAILED -> Result.retry()
        OperationStatus.FORBIDDEN -> Result.failure()
    }
}
