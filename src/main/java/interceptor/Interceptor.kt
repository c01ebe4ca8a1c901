package interceptor

import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Size

/**
 * An interface to observe and transform requests and their results.
 */
interface Interceptor {

    /** Contains the state of the current request. */
    interface Chain {

        /** Get the size for the image. */
        val size: Size

        /**
         * The request being handled; intercept must return a result for it, optionally after
         * passing it on.
         */
        fun request(): ImageRequest

        /** Passes [request] on to the next stage and returns that stage's result. */
        suspend fun proceed(request: ImageRequest): ImageResult

    }

    /**
     * Return a result for the request held by [chain].
     * @param chain that encapsulates necessary information and request data.
     * @return image result
     */
    suspend fun intercept(chain: Chain): ImageResult
}
