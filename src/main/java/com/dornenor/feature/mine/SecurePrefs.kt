/*
 * The drop page's key/value store (its accounts, per-owner records and the pending Twitch browser
 * authorization). Values are kept in their own preferences file, encrypted with PrefsCipher under
 * the AndroidKeyStore key the app's session values use, so tokens the page stores are never
 * written in plain text. A value that can no longer be decrypted reads as absent.
 */
package com.dornenor.feature.mine

import android.content.Context
import com.dornenor.core.security.PrefsCipher
import java.security.KeyStore

class SecurePrefs private constructor() {

    /** The stored value under [key], or null when none is stored or it cannot be decrypted. */
    fun readString(context: Context, key: String): String? {
        val value = prefs(context).getString(key, null) ?: return null
        return runCatching {
            val secretKey = synchronized(PrefsCipher.LOCK) {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                (keyStore.getEntry("dornenor_prefs_aes_gcm_v1", null) as? KeyStore.SecretKeyEntry)?.secretKey
            } ?: return null
            PrefsCipher.decrypt(value, secretKey)
        }.getOrNull()
    }

    /** Stores [value] encrypted under [key]; null removes the key. */
    fun writeString(context: Context, key: String, value: String?) {
        val editor = prefs(context).edit()
        if (value == null) editor.remove(key) else editor.putString(key, PrefsCipher.encrypt(value))
        editor.commit()
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("drop_h5_secure", Context.MODE_PRIVATE)

    companion object {
        /** The one store the drop screen and its helpers share. */
        val shared = SecurePrefs()
    }
}
