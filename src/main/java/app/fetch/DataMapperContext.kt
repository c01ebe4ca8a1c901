package app.fetch

import javax.inject.Inject

internal class DataMapperContext @Inject constructor() : MapperContext
