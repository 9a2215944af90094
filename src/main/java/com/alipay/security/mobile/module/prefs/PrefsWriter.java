package com.alipay.security.mobile.module.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Writes string entries into SharedPreferences.
 */
public final class PrefsWriter {

    /**
     * Puts every entry of the map into the named preferences and commits.
     */
    public static void writeMap(Context context, String prefName, HashMap map) {
        // Every key and value must be a String, or the casts below throw. commit writes
        // synchronously and blocks the caller. If the editor is null, nothing is written.
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = (String) map.get(key);
                editor.putString(key, value);
            }
            editor.commit();
        }
    }
}
