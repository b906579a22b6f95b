/*
 * Builds a short digest of this app's own package name and signing certificate. getAppSignatures
 * reads the signatures from the package manager and passes each to hash. hash SHA-256 hashes the
 * pair, keeps the leading bytes, Base64-encodes them and cuts the text. The first digest produced
 * is returned, or an empty string when there is none.
 */
package com.brilavia.job

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

class AppSecretHeader(context: Context): ContextWrapper(context) {



    val tag = AppSecretHeader::class.java.simpleName
    private val hashType = "SHA-256"
    /**
     * 9 bytes are 72 bits, which Base64 encodes as exactly 12 characters with no padding;
     * numBase64Char then keeps 11 of them.
     */
    private val numHashedBytes = 9
    private val numBase64Char = 11

    /**
     * Hashes the UTF-8 bytes of the package name, one space, then the signature text; returns null
     * only when SHA-256 is unavailable.
     */
    private fun hash(packageName: String, signature: String): String? {
        val appInfo = "$packageName $signature"
        try {
            val messageDigest = MessageDigest.getInstance(hashType)
            messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
            var hashSignature = messageDigest.digest()

            // truncate to numHashedBytes
            hashSignature = Arrays.copyOfRange(hashSignature, 0, numHashedBytes)
            // encode into Base64
            var base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING or Base64.NO_WRAP)
            base64Hash = base64Hash.substring(0, numBase64Char)

            Log.e(tag, String.format("pkg: %s -- hash: %s", packageName, base64Hash))
            return base64Hash
        } catch (e: NoSuchAlgorithmException) {
            Log.e(tag, "NoSuchAlgorithmException", e)
        }
        return null
    }


    @SuppressLint("PackageManagerGetSignatures")
    fun getAppSignatures(): String {
        val packageName = packageName
        try {
            val packageInfo = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            // Signatures are tried in array order and the first successful hash wins, so with
            // several signers only the first is reflected.
            for (signature in packageInfo.signatures) {
                val hash = hash(packageName, signature.toCharsString())
                if (hash != null) {
                    return hash
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(tag, "NameNotFoundException", e)
        }
        return ""
    }

}
