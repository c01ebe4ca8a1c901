/*
 * Exposes one shared key built from a fixed identity-provider-name string.
 */
package identity

import stringvalues.a_2

public object IdentityProviderNameKey {
    public val key: a_2<String> = a_2("aws.smithy.kotlin#IdentityProviderName")
}
