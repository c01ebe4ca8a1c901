/*
 * Maps an OkHttp HttpUrl to its string form; never returns null.
 */
package app.fetch2

import coil.request.Options
import okhttp3.HttpUrl

internal class ByteStringLoader : ModelLoader<HttpUrl, String> {

    override fun load(data: HttpUrl, options: Options): String = data.toString()
}
