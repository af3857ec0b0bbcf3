package com.mitano.connect.modules.billing

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Checks the signature a store puts on purchase data against the store's public key.
 */
object BillingSignatureVerifier {

    private const val LOG_TAG = "BillingSignatureVerifier"
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA256withRSA"

    /**
     * Returns true only when [signature] (Base64) is a valid SHA256withRSA signature of the UTF-8
     * bytes of [signedData] made with the private half of [base64PublicKey] (an X.509
     * SubjectPublicKeyInfo in Base64). Missing data or signature, an undecodable signature or a
     * mismatch give false. A key that cannot be read throws IOException, because then no purchase
     * could ever be checked.
     */
    @Throws(IOException::class)
    fun verifySHA256withRSA(base64PublicKey: String, signedData: String, signature: String): Boolean {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e(LOG_TAG, "Purchase verification failed: missing data or signature")
            return false
        }
        val publicKey = generatePublicKey(base64PublicKey)
        return verify(publicKey, signedData, signature)
    }

    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        if (TextUtils.isEmpty(encodedPublicKey)) {
            throw IOException("The public key is empty")
        }
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                .generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            // Every Java platform has RSA; reaching this means the runtime is broken.
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            throw IOException("Invalid public key specification: $e")
        } catch (e: IllegalArgumentException) {
            throw IOException("The public key is not valid Base64: $e")
        }
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes: ByteArray = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            Log.e(LOG_TAG, "The signature is not valid Base64")
            return false
        }
        return try {
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
            verifier.initVerify(publicKey)
            verifier.update(signedData.toByteArray(Charsets.UTF_8))
            val isValid = verifier.verify(signatureBytes)
            if (!isValid) {
                Log.e(LOG_TAG, "Signature verification failed")
            }
            isValid
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            Log.e(LOG_TAG, "Invalid key specification")
            false
        } catch (e: SignatureException) {
            Log.e(LOG_TAG, "Signature exception")
            false
        }
    }
}
