/*
 * Runs a lambda on a background thread through AsyncTask. Construction posts execute to the main
 * looper, so execution starts from the main thread, and doInBackground calls the lambda once.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

class BackgroundTask(private val task: () -> Unit) : AsyncTask<Void, Void, Void>() {

    init {
        val handler = Handler(Looper.getMainLooper())
        handler.post { startExecution(this) }
    }

    companion object {
        private fun startExecution(backgroundTask: BackgroundTask) {
            @Suppress("DEPRECATION")
            backgroundTask.execute()
        }
    }

    override fun doInBackground(vararg params: Void?): Void? {
        task()
        return null
    }

}
