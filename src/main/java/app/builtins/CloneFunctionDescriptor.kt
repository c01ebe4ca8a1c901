/*
 * Supplies a member scope for a class that contributes exactly one function, an open, protected
 * declaration named clone with no source element.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl
import app.util.adapter.c
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations

class CloneFunctionDescriptor(
    storageManager: StorageManager,
    containingClass: ClassDescriptor,
) : kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope(
    storageManager,
    containingClass,
) {

    /**
     * Creates a new descriptor on every call and returns it as the only list element.
     */
    override fun i(): List<FunctionDescriptor> {
        // DECLARATION kind and NO_SOURCE mark clone as declared in the containing class but backed
        // by no source element.
        val function = SimpleFunctionDescriptorImpl.create(
            l(),
            g.m_2.b(),
            cloneName,
            CallableMemberDescriptor.Kind.DECLARATION,
            SourceElement.NO_SOURCE
        )

        // The last two arguments make clone overridable (OPEN) and callable only from the class
        // and its subclasses (PROTECTED).
        function.K0(
            null,
            l().C0(),
            emptyList(),
            emptyList(),
            emptyList(),
            c.j(l()).i(),
            Modality.OPEN,
            DescriptorVisibilities.PROTECTED
        )

        return listOf(function)
    }

    companion object {
        /**
         * Created once in the companion, so every generated function shares this Name instance.
         */
        val cloneName: Name = Name.identifier("clone")
    }
}
