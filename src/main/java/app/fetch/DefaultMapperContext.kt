/*
 * An injectable `MapperContext` that carries no state.
 */
package app.fetch

import javax.inject.Inject

public class DefaultMapperContext @Inject constructor(): MapperContext
