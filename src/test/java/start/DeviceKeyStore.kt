/*
 * Registers two JCA providers on a plain JVM: an "AndroidKeyStore" key store with an RSA key-pair
 * generator, and an RSA/ECB/PKCS1Padding cipher. Generator writes each pair into the shared keys
 * map under the alias from its init spec, and Store reads, lists and deletes entries from that
 * same map. A key must therefore be generated before the store can return it. RsaCipher passes
 * every call to a SunJCE cipher. install must run before any getInstance call that names these
 * providers.
 */
package start

import java.io.InputStream
import java.io.OutputStream
import java.security.AlgorithmParameters
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.CipherSpi

/**
 * Stand-in for the device's key store, which Robolectric lacks: the "AndroidKeyStore" provider (its key
 * store and RSA key-pair generator, keyed by the alias of the spec the app passes) and the
 * "AndroidKeyStoreBCWorkaround" RSA cipher, which hands on to the JDK's. Keys live in memory for the
 * run, as a device keeps them across the app's starts. The host installs it before the app starts.
 */
object DeviceKeyStore {

    /**
     * Shared by Generator, which writes to it, and Store, which reads and removes from it. Nothing
     * clears it, so entries last for the JVM's life across every test class.
     */
    private val keys = ConcurrentHashMap<String, KeyPair>()

    /**
     * Safe to repeat: the check below returns once the provider exists, so each test class's setup
     * adds the providers only once per JVM. addProvider appends at the lowest priority, so these
     * are picked by name or when no earlier provider offers the algorithm.
     */
    fun install() {
        if (Security.getProvider("AndroidKeyStore") != null) return
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "the device's key store (stand-in)") {
            init {
                // JCA creates each mapped class by reflection through its no-argument constructor,
                // so Store, Generator and RsaCipher must stay public with such constructors.
                put("KeyStore.AndroidKeyStore", Store::class.java.name)
                put("KeyPairGenerator.RSA", Generator::class.java.name)
            }
        })
        Security.addProvider(object : Provider("AndroidKeyStoreBCWorkaround", "1.0", "the device's ciphers (stand-in)") {
            init {
                put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher::class.java.name)
            }
        })
    }

    /** A certificate that carries the key pair's public key, as the store hands it out. */
    private class KeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey?) = Unit
        override fun verify(key: PublicKey?, sigProvider: String?) = Unit
        override fun toString() = "certificate of $key"
        override fun getPublicKey(): PublicKey = key
    }

    /**
     * Holds no state of its own. KeyStore still requires load(null) before use, and that call does
     * nothing here.
     */
    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        /**
         * The password is ignored, and an unknown alias yields null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]?.private
        override fun engineGetCertificate(alias: String): Certificate? = keys[alias]?.let { KeyCertificate(it.public) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? =
            engineGetCertificate(alias)?.let { arrayOf(it) }
        /**
         * The date is when this is called, not when the key was generated.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Copies the keys into a list so the enumeration does not change if the map does.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        /**
         * Matches by public-key equality and returns the first alias found.
         */
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            keys.entries.firstOrNull { it.value.public == cert.publicKey }?.key
        /**
         * The map fills only through Generator.generateKeyPair, so every way of setting an entry
         * throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("keys are made by the key-pair generator")
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("keys are made by the key-pair generator")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("keys are made by the key-pair generator")
    }

    class Generator : KeyPairGeneratorSpi() {
        /**
         * Null until a spec is given, and without one generateKeyPair returns a pair without
         * storing it.
         */
        private var alias: String? = null
        private var size = 2048

        /**
         * Changes only the size and keeps any alias set earlier.
         */
        override fun initialize(keysize: Int, random: SecureRandom?) { size = keysize }

        /**
         * Any spec class with a public getKeystoreAlias works. A missing method or a null alias
         * becomes IllegalArgumentException. The spec's key size is not read, so size stays 2048
         * unless set by keysize.
         */
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // KeyPairGeneratorSpec or KeyGenParameterSpec: both name the alias
            alias = runCatching { params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String }
                .getOrElse { throw IllegalArgumentException("no key alias in $params") }
        }

        override fun generateKeyPair(): KeyPair {
            // The random source is not passed on. A second call under alias "a" replaces the first
            // pair stored under "a".
            val pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(size) }.generateKeyPair()
            alias?.let { keys[it] = pair }
            return pair
        }
    }

    class RsaCipher : CipherSpi() {
        /**
         * Mode and padding are fixed by this service name, so the setters below do nothing.
         */
        private val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE")
        override fun engineSetMode(mode: String?) = Unit
        override fun engineSetPadding(padding: String?) = Unit
        override fun engineGetBlockSize() = cipher.blockSize
        override fun engineGetOutputSize(inputLen: Int) = cipher.getOutputSize(inputLen)
        override fun engineGetIV(): ByteArray? = cipher.iv
        override fun engineGetParameters(): AlgorithmParameters? = cipher.parameters
        override fun engineInit(opmode: Int, key: Key, random: SecureRandom?) = cipher.init(opmode, key, random)
        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameterSpec?, random: SecureRandom?) =
            cipher.init(opmode, key, params, random)
        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters?, random: SecureRandom?) =
            cipher.init(opmode, key, params, random)
        override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int): ByteArray? =
            cipher.update(input, inputOffset, inputLen)
        override fun engineUpdate(input: ByteArray, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int) =
            cipher.update(input, inputOffset, inputLen, output, outputOffset)
        // The cipher streams finish with no input (null), which the JDK's cipher takes only in its no-input forms.
        override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int): ByteArray =
            if (input == null) cipher.doFinal() else cipher.doFinal(input, inputOffset, inputLen)
        /**
         * Returns the number of bytes written into output at outputOffset.
         */
        override fun engineDoFinal(input: ByteArray?, inputOffset: Int, inputLen: Int, output: ByteArray, outputOffset: Int) =
            if (input == null) cipher.doFinal(output, outputOffset) else cipher.doFinal(input, inputOffset, inputLen, output, outputOffset)
        /**
         * A key with a 2048-bit modulus gives 2048, and a key that is not RSA gives 0.
         */
        override fun engineGetKeySize(key: Key): Int = (key as? java.security.interfaces.RSAKey)?.modulus?.bitLength() ?: 0
    }
}
