/*
 * Intent keys and limits shared by the Mine screens: the nickname editor returns the new name
 * under EXTRA_NEW_NICKNAME and keeps it within FIELD_MAX_LENGTH characters (its message asks for
 * at most 7 Chinese characters, and it cuts the starting name to 7).
 */
package com.dornenor.feature.mine

object ActivityParams {
    const val EXTRA_NEW_NICKNAME = "extra_new_nickname"

    /** Longest nickname accepted, in characters. */
    const val FIELD_MAX_LENGTH = 7
}
