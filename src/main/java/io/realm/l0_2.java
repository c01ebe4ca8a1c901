/*
 * An empty final class that implements io.realm.internal.j.a_2 with no members of its own.
 */
package io.realm;

public final class l0_2 implements io.realm.internal.j.a_2 {
}
