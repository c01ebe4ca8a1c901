/*
 * Declares a suspending resolver that returns an identity from optional attributes.
 */
package identity

import stringvalues.a
import stringvalues.b_2

public interface IdentityResolver {
    public suspend fun resolve(attributes: b_2 = a()): Any?
}
