/*
 * Supplies the activity's ViewModelStore as a function value, read on each call rather than at
 * construction.
 */
package com.dornenor.feature.speed

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
