package com.dornenor.feature.home

import android.content.Intent

/**
 * Puts the fixed title extra 全部分类 on the given Intent.
 */
internal object AllCategoryExtraSetter : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("title", "全部分类")
    }
}
