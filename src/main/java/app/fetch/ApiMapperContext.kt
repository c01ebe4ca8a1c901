package app.fetch

import javax.inject.Inject

internal class ApiMapperContext @Inject constructor() : MapperContext
