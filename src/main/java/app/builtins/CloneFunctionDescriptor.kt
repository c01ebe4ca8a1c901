package app.builtins

import kr.f
import mq.b_2
import mq.e
import mq.y_2
import mq.t_2
import mq.a1_2
import mq.e0_2
import oq.g0_2
import app.util.adapter.c
import zr.n
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.g

class CloneFunctionDescriptor(
    storageManager: n,
    containingClass: e,
) : tr.e(
    storageManager,
    containingClass,
) {

    /**
     * Always returns exactly one function, named by cloneName, with modality OPEN.
     */
    override fun i(): List<y_2> {
        val function = g0_2.e1(
            l(),
            g.m_2.b(),
            cloneName,
            b_2.a_2.DECLARATION,
            a1_2.a
        )

        function.K0(
            null,
            l().C0(),
            emptyList(),
            emptyList(),
            emptyList(),
            c.j(l()).i(),
            e0_2.OPEN,
            t_2.c_3
        )

        return listOf(function)
    }

    companion object {
        val cloneName: f = f.f("clone")
    }
}
