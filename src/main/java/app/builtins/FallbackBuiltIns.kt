package app.builtins

import zr.f
import jq.h

private class FallbackBuiltIns private constructor()
    : h(f("FallbackBuiltIns")) {

    init {
        f(true)
    }

    override fun M() = nq.c.a_2.a

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        val INSTANCE: h = FallbackBuiltIns()
    }
}
