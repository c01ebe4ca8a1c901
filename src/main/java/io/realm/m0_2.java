/*
 * An empty final class that implements io.realm.internal.j.b_2 with no members of its own.
 */
package io.realm;

public final class m0_2 implements io.realm.internal.j.b_2 {
}
