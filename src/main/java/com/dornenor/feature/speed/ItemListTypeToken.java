/*
 * Gson TypeToken subclass that captures List<SpeedGame>, keeping the element type past erasure.
 */
package com.dornenor.feature.speed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ItemListTypeToken extends TypeToken<List<SpeedGame>> {
    public ItemListTypeToken() {
        super();
    }
}
