/*
 * Models an outcome as a success with nullable data and its fetch source, or an error holding an
 * API error or a thrown exception.
 */
package app.result

sealed interface DataResult<out T> {
    data class Success<T>(val data: T?, val origin: FetchSource) : DataResult<T>

    sealed class Error: DataResult<Nothing> {
        data class  ApiError(val error: app.result.ApiError) : Error() {
            override fun toString(): String = "Api(error=$error)"
        }
        data class ExceptionError(val error: Throwable) : Error() {
            override fun toString(): String = "Exception(error=$error)"
        }
    }

    companion object {
        /**
         * Returns a success whose data is null, so only the source is carried.
         */
        fun <T> fromCache(): DataResult<T> {
            return Success<T>(null, FetchSource.CACHE)
        }
        fun <T> fromNetwork(): DataResult<T> {
            return Success<T>(null, FetchSource.NETWORK)
        }
    }
}
