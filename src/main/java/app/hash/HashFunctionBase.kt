package app.hash

/**
 * This class is an abstract implementation of common methods existing in Hash
 * functions. It helps initialize parameters like block size and
 * digest length.
 */
abstract class HashFunctionBase : HashFunction {

    /**
     * The size of the hash input block in bytes.
     */
    private val blockSize = 64

    private val digestLength = 32

    override fun blockSize(): Int = blockSize
}
