/*
 * Keeps string values encrypted with the key from ListHelpers.getKey(), either as entries in a
 * named SharedPreferences file or as fields of a JSON config stored under a file name. Writes
 * encrypt before storing and reads decrypt after loading, so callers pass and receive plain text
 * only. The two JSON methods lock on the class, so the read, merge and write in putJsonValue never
 * overlaps another JSON call. Every exception is swallowed: reads then return null and writes stop
 * where they failed.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import com.alipay.common.io.LazyFactory;
import com.alipay.security.mobile.module.utils.AdUtils;
import com.alipay.security.mobile.module.log.ListHelpers;
import com.alipay.security.mobile.module.prefs.PrefsWriter;
import com.bytedance.tools.util.StateFlowFactory;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads and writes encrypted values kept in SharedPreferences or in a config JSON.
 */
public class SecureStorage {
    /**
     * Returns null for a null context, for a prefName or key rejected by the isEmpty check, for a
     * missing entry, or when decryption throws; otherwise it returns the stored ciphertext
     * decrypted with ListHelpers.getKey().
     */
    public static String getPrefsValue(Context context, String prefName, String key) {
        if (context == null || StateFlowFactory.isEmpty(prefName) || StateFlowFactory.isEmpty(key)) {
            return null;
        }
        try {
            // A missing key gives the default empty string, which the isEmpty check handles
            // instead of passing it to decrypt.
            String encryptStr = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                    .getString(key, "");
            if (StateFlowFactory.isEmpty(encryptStr)) {
                return null;
            }
            return ListHelpers.decrypt(ListHelpers.getKey(), encryptStr);
        } catch (Throwable throwable) {
        }
        return null;
    }


    /**
     * Only the one key is written, because PrefsWriter.writeMap puts the map's entries without
     * clearing the file, so other keys in prefName keep their values; a throw from encrypt or the
     * write drops the update silently.
     */
    public static void putPrefsValue(Context context, String prefName, String key, String value) {
        if (StateFlowFactory.isEmpty(prefName) || StateFlowFactory.isEmpty(key) || context == null) {
            return;
        }
        try {
            String encryptValue = ListHelpers.encrypt(ListHelpers.getKey(), value);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(key, encryptValue);
            PrefsWriter.writeMap(context, prefName, map);
        } catch (Throwable throwable) {
        }
    }

    public static String getJsonValue(String configFileName, String key) {
        // Shares the class lock with putJsonValue and VkeyIdSettings' methods are on a different
        // lock, so only the two JSON methods exclude each other.
        synchronized (SecureStorage.class) {
            if (StateFlowFactory.isEmpty(configFileName) || StateFlowFactory.isEmpty(key)) {
                return null;
            }
            try {
                String configJson = LazyFactory.readConfig(configFileName);
                if (StateFlowFactory.isEmpty(configJson)) {
                    return null;
                }
                // getString throws when the key is absent, and the catch below turns that into
                // null, the same result as an empty value.
                String vk = new JSONObject(configJson).getString(key);
                if (StateFlowFactory.isEmpty(vk)) {
                    return null;
                }
                return ListHelpers.decrypt(ListHelpers.getKey(), vk);
            } catch (Throwable throwable) {
                return null;
            }
        }
    }

    /**
     * Builds the config JSON with the encrypted value under key, stores it in the system property
     * named after the file, and writes it to the matching file under external storage.
     */
    public static void putJsonValue(String configFileName, String key, String value) {
        synchronized (SecureStorage.class) {
            if (StateFlowFactory.isEmpty(configFileName) || StateFlowFactory.isEmpty(key)) {
                return;
            }
            try {
                // Starts from the current config so other keys survive; for example {"a":"x"} plus
                // key "b" becomes {"a":"x","b":<ciphertext>}, while a config that fails to parse
                // is replaced by an empty object and its old content is lost.
                String config = LazyFactory.readConfig(configFileName);
                JSONObject jsonObject = new JSONObject();
                if (StateFlowFactory.isNotEmpty(config)) {
                    try {
                        jsonObject = new JSONObject(config);
                    } catch (Exception e) {
                        jsonObject = new JSONObject();
                    }
                }
                // An existing key has its ciphertext replaced, and the whole object is serialized
                // again for both targets below.
                jsonObject.put(key, ListHelpers.encrypt(ListHelpers.getKey(), value));
                config = jsonObject.toString();
                try {
                    // A failure here is ignored so that the file write below still runs.
                    System.setProperty(configFileName, config);
                } catch (Throwable tt) {
                }

                // The file lands at .SystemConfig/<configFileName> under the external storage
                // root, and mkdirs creates the folder on first use.
                if (AdUtils.isExternalStorageReady()) {
                    String path = ".SystemConfig" + File.separator + configFileName;
                    try {
                        if (AdUtils.isExternalStorageReady()) {
                            File file = new File(Environment.getExternalStorageDirectory(), path);
                            file.getParentFile().mkdirs();
                            // Append is false, so the file is rewritten with the full config each
                            // time; try-with-resources closes the writer even if the write throws.
                            try (FileWriter writer = new FileWriter(file, false)) {
                                writer.write(config);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }
}
