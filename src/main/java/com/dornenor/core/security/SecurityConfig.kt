/*
 * Holds the game categories of the latest app configuration, handed over by ConfigSaveLambda each
 * time the configuration is loaded, for the checks that read them later.
 */
package com.dornenor.core.security

import com.dornenor.domain.model.GameCategory

object SecurityConfig {
    /** The categories of the last loaded configuration; empty until one is loaded. */
    @Volatile
    var categories: List<GameCategory> = emptyList()
        private set

    fun updateCategories(categories: List<GameCategory>) {
        this.categories = categories
    }
}
