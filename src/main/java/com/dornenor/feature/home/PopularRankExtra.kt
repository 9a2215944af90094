/*
 * Intent setup that writes a fixed initial_rank_keyword extra; OpenRankPopularClick passes it when
 * opening the rank screen.
 */
package com.dornenor.feature.home

import android.content.Intent

internal object PopularRankExtra : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("initial_rank_keyword", "最热")
    }
}
