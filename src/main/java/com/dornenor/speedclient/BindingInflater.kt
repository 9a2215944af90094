/*
 * Singleton function value that inflates the welcome screen binding from a given LayoutInflater,
 * so it can be passed wherever such a function is expected.
 */
package com.dornenor.speedclient

import android.view.LayoutInflater
import com.dornenor.speedclient.databinding.ActivityWelcomeBinding

internal object BindingInflater : Function1<LayoutInflater, ActivityWelcomeBinding> {
    override fun invoke(inflater: LayoutInflater): ActivityWelcomeBinding {
        return ActivityWelcomeBinding.inflate(inflater)
    }
}
