package app.result

class ResultConverter {

    // Set once any unwrapped result came from the network
    private var networkFollowUp = false

    /**
     * The flag is set before getOrThrow runs, and nothing resets it for this converter.
     */
    fun <T> DataResult<T>.unwrap() : T {
        if(this.isFromNetwork) {
            networkFollowUp = true
        }
        return this.getOrThrow()
    }

    fun <T> DataResult<T>.wrapWithPolicy() : ValueWithPolicy<T> {
        return ValueWithPolicy( this.unwrap(), (this as DataResult.Success<T>).toFetchPolicy())
    }

    /** Function forms of [unwrap] and [wrapWithPolicy] for callers outside the converter's scope. */
    @JvmName("unwrapResult")
    fun <T> unwrap(result: DataResult<T>): T = result.unwrap()

    @JvmName("wrapResultWithPolicy")
    fun <T> wrapWithPolicy(result: DataResult<T>): ValueWithPolicy<T> = result.wrapWithPolicy()

    data class ValueWithPolicy<T>(val value: T, val followUpPolicy: FetchPolicy)

    fun <T> toResult(value: T) : DataResult<T> {
        /**
         * One network-sourced unwrap earlier marks every later wrapped value as NETWORK.
         */
        val fetchSource = if (networkFollowUp) FetchSource.NETWORK else FetchSource.CACHE
        return DataResult.Success(value, fetchSource)
    }
}
