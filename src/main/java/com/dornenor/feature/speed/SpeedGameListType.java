/*
 * TypeToken subclass that keeps the List<SpeedGame> type for Gson deserialization.
 */
package com.dornenor.feature.speed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SpeedGameListType extends TypeToken<List<SpeedGame>> {
}
