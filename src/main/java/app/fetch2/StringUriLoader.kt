package app.fetch2

import android.net.Uri
import w0.m

internal class StringUriLoader : ModelLoader<String, Uri> {

    /**
     * Always returns a Uri. Uri.parse does not reject malformed text.
     */
    override fun load(data: String, options: m): Uri = Uri.parse(data)
}
