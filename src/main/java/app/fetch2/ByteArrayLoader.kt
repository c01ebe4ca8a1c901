/*
 * Wraps the byte array in a ByteBuffer that shares it rather than copying.
 */
package app.fetch2

import coil.request.Options
import java.nio.ByteBuffer

internal class ByteArrayLoader : ModelLoader<ByteArray, ByteBuffer> {

    override fun load(data: ByteArray, options: Options): ByteBuffer = ByteBuffer.wrap(data)
}
