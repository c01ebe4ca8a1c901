/*
 * Injectable MapperContext with no members, built by Dagger without arguments.
 */
package app.fetch

import javax.inject.Inject

class ApiMapperContext @Inject constructor() : MapperContext
