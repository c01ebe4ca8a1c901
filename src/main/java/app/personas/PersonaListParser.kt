/*
 * Reads persona.json through the file locator and turns each entry of its personaItems array into
 * an EditUserProfilePersona. loadPersonas is the entry point. It returns an empty list when the
 * personas feature is disabled, or when the file is missing or fails to load, and otherwise hands
 * the array to parseItems. parseItems calls parseItem on each element and keeps only the non-null
 * results, so an item that parseItem rejects is dropped without emptying the list.
 */
package app.personas

import android.graphics.drawable.Drawable
import android.util.Log
import app.extensions.readJson
import app.profile.edit.EditUserProfilePersona
import app.res.AppSettings
import app.messaging.FileLocator
import icon.IconProvider
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import javax.inject.Inject

/**
 * Parser for persona configuration in json format
 */
class PersonaListParser @Inject constructor(
    private val svgIconProvider: IconProvider,
    private val appFileManager: FileLocator,
    private val settings: AppSettings
) {
    companion object ParserDefaults

    /**
     * parses a list of items
     *
     * @param items list of items
     * @return a list of [EditUserProfilePersona]
     */
    private fun parseItems(items: JSONArray): MutableList<EditUserProfilePersona> {
        val list = mutableListOf<EditUserProfilePersona>()
        for (i in 0 until items.length()) {
            parseItem(items.getJSONObject(i))?.let {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Parses a single [EditUserProfilePersona]
     */
    private fun parseItem(item: JSONObject): EditUserProfilePersona? {
        return try {
            // Title and description are looked up under the device's language code, such as "de";
            // an item without that key throws and is skipped.
            val lang = Locale.getDefault().language

            val id = item.getString("id")
            val activeIconFileName = item.getString("activeIconFileName")
            val inactiveIconFileName = item.getString("inactiveIconFileName")
            // A name ending in .svg is loaded by the icon provider; any other name is loaded from
            // the located file's path, which is null when no file is found.
            val activeIcon = when (activeIconFileName.endsWith(".svg")) {
                true -> svgIconProvider.loadIcon(activeIconFileName)
                false -> Drawable.createFromPath(appFileManager.findFile(activeIconFileName)?.path)
            }
            val inactiveIcon = when (inactiveIconFileName.endsWith(".svg")) {
                true -> svgIconProvider.loadIcon(inactiveIconFileName)
                false -> Drawable.createFromPath(appFileManager.findFile(inactiveIconFileName)?.path)
            }
            val title = item.getJSONObject("title").getString(lang)
            val description = item.getJSONObject("description").getString(lang)
            val interestIds = mutableSetOf<String>()
            val interestIdsArray = item.getJSONArray("interestIds")
            for (i in 0 until interestIdsArray.length()) {
                // The cast expects each interest id to be a JSON string; a numeric id fails the
                // cast and drops the whole item.
                interestIds.add(interestIdsArray.get(i) as String)
            }

            EditUserProfilePersona(
                id = id,
                icon = activeIcon,
                iconInactive = inactiveIcon,
                title = title,
                description = description,
                interestIds = interestIds
            )
        } catch (e: Exception) {
            Log.w("PersonasParser", "failed to parse persona item $item", e)
            null
        }
    }

    /**
     * Only checks that the file exists; loadPersonas can still return an empty list when the
     * feature is disabled or parsing fails.
     */
    fun hasPersonaFile(): Boolean = appFileManager.findFile("persona.json") != null

    /**
     * returns the root persona items from persona.json
     */
    fun loadPersonas(): List<EditUserProfilePersona> {
        return when (settings.features().personas().isDisabled()) {
            true -> listOf()
            false -> try {
                // A missing file becomes an exception here, so it takes the same catch path below
                // and yields an empty list.
                val json = appFileManager
                    .findFile("persona.json")
                    ?.inputStream()?.use { it.readJson() }
                    ?: throw Exception("persona.json file was not found.")
                parseItems(json.getJSONArray("personaItems"))
            } catch (e: Exception) {
                android.util.Log.e("PersonasParser", "failed", e)
                listOf()
            }
        }
    }
}
