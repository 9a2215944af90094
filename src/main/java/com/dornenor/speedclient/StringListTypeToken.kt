package com.dornenor.speedclient

import com.google.gson.reflect.TypeToken

/**
 * Captures the List<String> type so Gson can deserialize string lists.
 */
class StringListTypeToken : TypeToken<List<String>>()
