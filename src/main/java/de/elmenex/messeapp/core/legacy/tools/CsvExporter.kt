/*
 * Writes rows to a CSV file under the current activity's files directory and reports the file or
 * the I/O error to a listener. Callers set listener and rows, then call startExport; export clears
 * listener, rows and input stream afterwards, so each export needs them set again. A present input
 * stream is copied as is instead of the rows.
 */
package de.elmenex.messeapp.core.legacy.tools

import app.runtime.ActivityTracker
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import javax.inject.Inject
import javax.inject.Singleton
import org.zeroturnaround.zip.commons.IOUtils

@Singleton
class CsvExporter @Inject constructor(private val contextProvider: ActivityTracker) {

    private var listener: CsvExportListener? = null
    private var rows: List<List<String>>? = null
    private var inputStream: InputStream? = null
    private var fileName: String? = null
    private val separator = ";"

    interface CsvExportListener {
        fun onSuccess(file: File)
        fun onError(e: Exception?) //on I/O error e is not null
    }

    @Throws(IOException::class)
    private fun writeCsvFile(): File {
        val curcon = contextProvider.currentActivity!!
        val csvDir = File(curcon.filesDir.toString() + File.separator + "csvExport")
        val csvFile = File(csvDir, fileName ?: "")
        // Deleting an existing file lets the new content replace it; otherwise the directory is
        // created in case it is missing.
        if (csvFile.exists()) {
            csvFile.delete()
        } else {
            csvDir.mkdirs()
        }

        val fw = BufferedWriter(OutputStreamWriter(FileOutputStream(csvFile), Charset.forName("UTF-8")))
        try {
            inputStream?.let {
                IOUtils.copy(it, fw, "UTF-8")
            } ?: run {
                // Example: row [a, b"c] is written as "a";"b""c" followed by a newline.
                rows!!.forEach {
                    val size = it.size
                    for ((index, row) in it.withIndex()) {
                        fw.write(escapeCsvValue(row))
                        //dont append separator as last one
                        if (index < size - 1) {
                            fw.write(separator)
                        }
                    }
                    //write new line character
                    fw.append("\n")
                }
            }
            return csvFile
        } finally {
            // Runs even when writing fails, releasing the file and the stream before the error
            // reaches export.
            fw.flush()
            fw.close()
            inputStream?.close()
        }
    }

    private fun export() {
        try {
            val csvFile = writeCsvFile()
            listener?.onSuccess(csvFile)
        } catch (e: IOException) {
            // Only IOException is reported; the listener is called on the thread that called
            // startExport.
            listener?.onError(e)
        } finally {
            listener = null
            inputStream = null
            rows = null
        }
    }

    private fun escapeCsvValue(value: String?): String {
        //wrap with quotes, doubling the quotes inside
        return if (value == null) { "" } else { "\"${value.replace("\"", "\"\"")}\"" }
    }

    fun startExport(fileName: String) {
        // Without rows or a stream nothing is written and the listener is not called.
        if (rows != null || inputStream != null) {
            this.fileName = fileName
            export()
        }
    }

    fun setListener(listener: CsvExportListener?) {
        this.listener = listener
    }

    fun setRows(rows: List<List<String>>?) {
        this.rows = rows
    }

}
