/*
 * Returns the activity's default ViewModel creation extras each time this function value is
 * invoked.
 */
package com.dornenor.feature.speed

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultCreationExtras(
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return activity.defaultViewModelCreationExtras
    }
}
