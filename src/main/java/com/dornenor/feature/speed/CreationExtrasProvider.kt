/*
 * Hands back the activity's default view-model creation extras each time it is invoked.
 */
package com.dornenor.feature.speed

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(private val activity: ComponentActivity) :
    () -> CreationExtras {

    override fun invoke(): CreationExtras = activity.defaultViewModelCreationExtras
}
