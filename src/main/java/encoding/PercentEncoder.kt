package encoding

/**
 * Percent-encoding (RFC 3986) of text: characters in a keep list stay as they are, every other
 * character is written as the %XX escapes of its UTF-8 bytes.
 */
object PercentEncoder {

    /** The unreserved characters: letters, digits and - . _ ~ */
    fun unreservedChars(): List<Char> = ('A'..'Z') + ('a'..'z') + ('0'..'9') + listOf('-', '.', '_', '~')

    /**
     * Encodes [text], keeping the characters in [keep]; with [spaceToPlus] a space not kept
     * becomes '+'.
     */
    fun encodeWith(text: String, keep: Collection<Char>, spaceToPlus: Boolean): String {
        val kept = keep.toSet()
        val out = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            val c = text[i]
            when {
                c in kept -> out.append(c)
                c == ' ' && spaceToPlus -> out.append('+')
                else -> {
                    // a surrogate pair is one code point and is encoded as a whole
                    val end = if (Character.isHighSurrogate(c) && i + 1 < text.length) i + 2 else i + 1
                    for (b in text.substring(i, end).toByteArray(Charsets.UTF_8)) {
                        out.append('%').append("%02X".format(b.toInt() and 0xFF))
                    }
                    i = end
                    continue
                }
            }
            i++
        }
        return out.toString()
    }
}
