package de.elmenex.messeapp.core.legacy.tools

import app.res.AppHolder
import java.io.IOException
import java.io.InputStream
import java.util.Locale

object AssetResolver {

    /**
     * Returns the effective asset file path regarding the locale.
     *
     * If 'photos/i1.png' is requested and the language of the default locale is '<lang>' it returns:
     *  - '<lang>/photos/i1.png' if exists
     *  - 'photos/i1.png' as fallback otherwise
     */
    private fun localizePath(path: String): String = "${Locale.getDefault().language}/$path".takeIf { assetExists(it) } ?: path

    /**
     * Returns a file path. The file is expected to exist within the assets folder.
     *
     * The path is converted to an "asset path". Localized assets are resolved if existing.
     * It is not checked if the asset file exists at all.
     */
    fun assetPath(fileName: String): String {
        // The prefix is stripped first, so a path that was already converted is not prefixed twice
        // and the lookup uses the relative asset name.
        return "file:///android_asset/${localizePath(fileName.removePrefix("file:///android_asset/"))}"
    }

    /**
     * Checks that a file exists within the assets folder.
     */
    @Suppress("SwallowedException", "EmptyCatchBlock")
    fun assetExists(fileName: String): Boolean = runCatching { AppHolder.assets2.open(fileName).use {} }.isSuccess

    /**
     * Returns a file stream for a file within the assets folder.
     *
     * Localized assets are resolved if existing.
     * It is not checked if the asset file exists at all.
     *
     * @throws java.io.FileNotFoundException If no asset file under the specified file name was found.
     * @throws java.lang.Exception if the asset could not be resolved.
     */
    @Throws(IOException::class)
    fun openAsset(fileName: String): InputStream = AppHolder.assets2.open(localizePath(fileName))
}
