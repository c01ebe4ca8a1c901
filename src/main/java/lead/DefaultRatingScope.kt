package lead

import app.fetch.MapperContext
import javax.inject.Inject

class DefaultRatingScope @Inject constructor() : MapperContext
