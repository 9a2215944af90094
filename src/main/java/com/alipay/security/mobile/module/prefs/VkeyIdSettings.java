/*
 * Stores and reads values in the fixed "vkeyid_settings" preferences file, encrypting with the key
 * from ListHelpers.getKey() on write and decrypting on read. Both methods lock on the class, so a
 * get never runs alongside a put in this class. Every failure is swallowed: a get then returns
 * null and a put writes nothing.
 */
package com.alipay.security.mobile.module.prefs;

import android.content.Context;

import com.alipay.security.mobile.module.log.ListHelpers;
import com.bytedance.tools.util.StateFlowFactory;

import java.util.HashMap;

/**
 * Encrypted values kept in the vkeyid_settings preferences.
 */
public final class VkeyIdSettings {
    /**
     * Both methods use this one file name, so all values share the same preferences file.
     */
    private static final String VKEYID_SETTINGS = "vkeyid_settings";

    /**
     * @return the decrypted value, or null
     */
    public static String getVkeyId(Context context, String key) {
        synchronized (VkeyIdSettings.class) {
            // Returns null for a null context or a key rejected by the isEmpty check, before any
            // storage is touched.
            if (context == null || StateFlowFactory.isEmpty(VKEYID_SETTINGS) || StateFlowFactory.isEmpty(key)) {
                return null;
            }
            try {
                // A missing key gives the default empty string, which is returned as null instead
                // of being decrypted.
                String encryptStr = context.getSharedPreferences(VKEYID_SETTINGS,
                        Context.MODE_PRIVATE).getString(key, "");
                if (StateFlowFactory.isEmpty(encryptStr)) {
                    return null;
                }
                return ListHelpers.decrypt(ListHelpers.getKey(), encryptStr);
            } catch (Throwable throwable) {
            }
            return null;
        }
    }

    /**
     * Encrypts the value and stores it under the key.
     */
    public static void putVkeyId(Context context, String key, String value) {
        synchronized (VkeyIdSettings.class) {
            if (StateFlowFactory.isEmpty(VKEYID_SETTINGS) || StateFlowFactory.isEmpty(key) || context == null) {
                return;
            }
            try {
                // Only this key is written, since PrefsWriter.writeMap adds entries without
                // clearing the file; a throw from encrypt or the write leaves the stored value
                // unchanged.
                String encryptValue = ListHelpers.encrypt(ListHelpers.getKey(), value);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(key, encryptValue);
                PrefsWriter.writeMap(context, VKEYID_SETTINGS, map);
            } catch (Throwable throwable) {
            }
        }
    }

}
