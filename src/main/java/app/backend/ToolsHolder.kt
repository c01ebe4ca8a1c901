/*
 * Declares access to a CsvExporter through getTools.
 */
package app.backend

import de.elmenex.messeapp.core.legacy.tools.CsvExporter

interface ToolsHolder {
    fun getTools(): CsvExporter
}
