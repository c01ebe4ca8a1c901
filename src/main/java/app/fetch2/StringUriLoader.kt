/*
 * Parses any string into a Uri; Uri.parse doesn't validate it.
 */
package app.fetch2

import android.net.Uri
import coil.request.Options

internal class StringUriLoader : ModelLoader<String, Uri> {

    override fun load(data: String, options: Options): Uri = Uri.parse(data)
}
