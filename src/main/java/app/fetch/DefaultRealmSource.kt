/*
 * Declares an injectable MapperContext with no members of its own, created through an empty
 * @Inject constructor.
 */
package app.fetch

import javax.inject.Inject

class DefaultRealmSource @Inject constructor() : MapperContext
