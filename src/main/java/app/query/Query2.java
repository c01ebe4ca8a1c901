package app.query;

/**
 * Declares no members of its own; it only extends ClassDescriptor.
 */
public interface Query2 extends kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor {

}
