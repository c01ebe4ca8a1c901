package app.fetch2

import dt.v_2
import w0.m

internal class ByteStringLoader : ModelLoader<v_2, String> {

    /**
     * The result is whatever data.toString returns.
     */
    override fun load(data: v_2, options: m): String = data.toString()
}
