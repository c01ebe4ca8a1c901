/*
 * Keeps string values in private SharedPreferences encrypted with AES-CBC. The AES key itself is
 * stored in a second preferences file, wrapped by an RSA key pair that lives in the Android
 * keystore. Object initialisation creates the RSA pair if it is absent and loads or creates the
 * wrapped AES key; each put or get then unwraps that key again through getAesKey. A stored value
 * is the Base64 text of a 16-byte random IV followed by the ciphertext. If the AES key can't be
 * unwrapped, every stored value is erased and both keys are regenerated.
 */
package app.keystore

import android.content.Context
import android.content.SharedPreferences
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import android.util.Log
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * Covers KeyPairGeneratorSpec, which the platform marks deprecated.
 */
@Suppress("DEPRECATION")

/**
 * Helper to store data in the Keystore
 */
object KeystoreHelper {

    private val keyStore = KeyStore.getInstance("AndroidKeyStore")

    // RSA-encrypted, Base64 encoded AES key used to encrypt the values
    private lateinit var encryptedKeyB64: String

    /**
     * Errors are only logged; if encryptedKeyB64 stays unset, the first read in getAesKey throws,
     * which sends it into the regeneration path.
     */
    init {
        try {
            // init keys if not already present
            ensureRsaKey()
            loadAesKey()
        } catch (e: Exception) {
            Log.e("KeystoreHelper", "init failed", e)
        }
    }

    private fun getPreferencesName(): String {
        // An environment of test gives the file name cryptTEST, so each environment keeps separate
        // values.
        return "crypt" + AppUtils.getEnvironment().uppercase()
    }

    /**
     * Put a value to the secret storage
     */
    fun put(id: String, value: String?) {
        try {
            // A null value deletes the entry instead of storing anything.
            if (value == null) {
                remove2(id)
                return
            }

            // encrypt the value using AES
            val encrypted = encryptAes(value.toByteArray(Charsets.UTF_8))

            // write the entry into the encrypted preferences
            getSecretPreferences()
                .edit().putString(id, encrypted)
                .apply()
        } catch (e: Exception) {
            // The caller isn't told that the write failed.
            Log.e("KeystoreHelper", "could not save value for id '$id'", e)
        }
    }

    /**
     * Get a value from the secret storage
     *
     * @return the stored value, null if not found or an error occurs
     */
    operator fun get(id: String): String? {
        return try {
            // A missing entry returns null without touching any key.
            val encrypted = getSecretPreferences().getString(id, null) ?: return null

            decryptAes(Base64.decode(encrypted, 0))
        } catch (e: Exception) {
            Log.e("KeystoreHelper", "could not decrypt the value for id '$id'", e)
            null
        }
    }

    /**
     * Remove a value from the secret storage
     */
    fun remove2(id: String) {
        // Unlike put and get, this doesn't catch exceptions; apply writes to disk asynchronously.
        getSecretPreferences().edit().remove(id).apply()
    }

    private fun decryptAes(ivedValue: ByteArray): String {
        val (iv, value) = splitIvAndPayload(ivedValue)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, getAesKey(), iv)
        return String(cipher.doFinal(value), Charsets.UTF_8)
    }

    private fun encryptAes(plainValue: ByteArray): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // A fresh IV per call makes equal values encrypt to different text.
        val ivSpec = newRandomIv()
        cipher.init(Cipher.ENCRYPT_MODE, getAesKey(), ivSpec)
        val encrypted = cipher.doFinal(plainValue)
        // A 5-byte value pads to 16 cipher bytes, so 32 bytes are encoded.
        return Base64.encodeToString(concatIvAndPayload(ivSpec.iv, encrypted), 0)
    }

    private fun concatIvAndPayload(iv: ByteArray, payload: ByteArray): ByteArray {
        val result = ByteArray(iv.size + payload.size)
        System.arraycopy(iv, 0, result, 0, iv.size)
        System.arraycopy(payload, 0, result, iv.size, payload.size)
        return result
    }

    private fun newRandomIv(): IvParameterSpec {
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        return IvParameterSpec(iv)
    }

    private fun createAesKey(): String {
        val bytes = ByteArray(16)
        // Only the RSA-wrapped form of these 16 bytes, a 128-bit key, is persisted.
        SecureRandom().nextBytes(bytes)

        val key = Base64.encodeToString(encryptRsa(bytes), 0)

        val prefs = getKeyPreferences()
        prefs.edit().putString("aesKey", key).apply()

        return key
    }

    /**
     * Load the secret AES key used to encrypt all values
     */
    private fun loadAesKey() {
        val prefs = getKeyPreferences()

        // An existing wrapped key is reused, so values written earlier stay readable.
        encryptedKeyB64 = prefs.getString("aesKey", null) ?: createAesKey()
    }

    /**
     * Check if the RSA key exists
     * create it if not
     */
    private fun ensureRsaKey() {
        // The Android keystore takes a null parameter here; it must be loaded before any alias
        // lookup.
        keyStore.load(null)

        // Create new key if needed
        if (keyStore.containsAlias("rsaKey").not()) {
            val start = Calendar.getInstance()
            // The certificate is valid for 30 years from creation.
            val end = Calendar.getInstance().apply {
                add(Calendar.YEAR, 30)
            }

            val spec = KeyPairGeneratorSpec.Builder(AppHolder.application)
                    .setAlias("rsaKey")
                    .setSubject(X500Principal("CN=rsaKey"))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()

            val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            generator.initialize(spec)

            generator.generateKeyPair()
        }
    }

    private fun getAesKey(): Key {
        return try {
            // The key is unwrapped on every call, not cached.
            SecretKeySpec(decryptRsa(Base64.decode(encryptedKeyB64, 0)), "AES")
        } catch (e: Exception) {
            Log.e("KeystoreHelper", "unable to decrypt aes key. generating a new one and deleting all stored secrets", e)
            // Values are cleared because they can't be decrypted under the new key. The old RSA
            // entry is deleted first so that ensureRsaKey generates a new pair, and createAesKey
            // then overwrites the stored wrapped key.
            getSecretPreferences().edit().clear().apply()
            keyStore.deleteEntry("rsaKey")
            ensureRsaKey()
            encryptedKeyB64 = createAesKey()
            SecretKeySpec(decryptRsa(Base64.decode(encryptedKeyB64, 0)), "AES")
        }
    }

    private fun decryptRsa(encrypted: ByteArray): ByteArray {
        // The cast throws if no key exists under the alias.
        val key = keyStore.getKey("rsaKey", null) as PrivateKey
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
        cipher.init(Cipher.DECRYPT_MODE, key)
        val cipherInputStream = CipherInputStream(ByteArrayInputStream(encrypted), cipher)
        // Reading to the end lets the cipher finish; use closes the stream.
        return cipherInputStream.use {
            it.readBytes()
        }
    }

    private fun encryptRsa(secret: ByteArray): ByteArray {
        val publicKey = keyStore.getCertificate("rsaKey").publicKey
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val outputStream = ByteArrayOutputStream()
        CipherOutputStream(outputStream, cipher).use {
            it.write(secret)
        }
        // Must follow the use block, because closing the cipher stream is what writes the final
        // encrypted bytes.
        return outputStream.toByteArray()
    }

    private fun getSecretPreferences(): SharedPreferences {
        return AppHolder.application.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE)
    }

    private fun getKeyPreferences(): SharedPreferences {
        return AppHolder.application.getSharedPreferences("cryptKeys", Context.MODE_PRIVATE)
    }

    private fun splitIvAndPayload(combined: ByteArray): Pair<IvParameterSpec, ByteArray> {
        val iv = ByteArray(16)
        // Input shorter than 16 bytes throws here, which get catches and turns into null.
        System.arraycopy(combined, 0, iv, 0, 16)

        val value = ByteArray(combined.size - 16)
        System.arraycopy(combined, 16, value, 0, value.size)

        return IvParameterSpec(iv) to value
    }

}
