/*
 * Returns a pair's second element cast to CharSequence, throwing otherwise.
 */
package com.dornenor.feature.float_.translate

internal object SecondSelector : (Pair<*, *>) -> CharSequence {
    override fun invoke(it: Pair<*, *>): CharSequence= it.second as CharSequence
}
