/*
 * Supplies the activity's default ViewModel factory as a function value, so the factory is read on
 * each call rather than when this object is built.
 */
package com.dornenor.feature.speed

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
