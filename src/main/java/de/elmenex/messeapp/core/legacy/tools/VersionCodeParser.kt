package de.elmenex.messeapp.core.legacy.tools

import javax.inject.Inject

class VersionCodeParser @Inject constructor() {
    /**
     * Non-digits are removed and the part is padded to two digits. A part of three or more digits
     * shifts every later field.
     */
    private fun versionPart(parts: List<String>, index: Int): String? = parts.getOrNull(index)?.replace("\\D".toRegex(), "")?.padStart(2, '0')

    // Two digits each for major, minor, patch and the part after '-' ("99" if there is none)
    fun toVersionCode(versionName: String): Int {
        val versionParts = versionName.split("-")
        val versionRaw = versionParts.getOrNull(0)?.split(".").orEmpty()
        val major = versionPart(versionRaw, 0) ?: "00"
        val minor = versionPart(versionRaw, 1) ?: "00"
        val patch = versionPart(versionRaw, 2) ?: "00"
        val suffix = versionPart(versionParts, 1) ?: "99"
        // Example: "1.2.3" gives 01 02 03 99, which is 1020399. "2.10.0-5" gives 2100005.
        return (major + minor + patch + suffix).toInt()
    }
}
