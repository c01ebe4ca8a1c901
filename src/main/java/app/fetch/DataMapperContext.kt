/*
 * Another empty MapperContext, created through its injectable no-argument constructor.
 */
package app.fetch

import javax.inject.Inject

class DataMapperContext @Inject constructor() : MapperContext
