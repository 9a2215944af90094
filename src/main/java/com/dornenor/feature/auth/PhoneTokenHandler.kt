/*
 * Takes the result of a device IP lookup and submits a "phone" login that carries the stored
 * token.
 */
package com.dornenor.feature.auth

internal class PhoneTokenHandler(
    private val activity: LoginActivity,
    token: String,
    @Suppress("UNUSED_PARAMETER") extra: String?,
    ) : (String?) -> Unit {
    private val token = token
    override fun invoke(ipAddress: String?) {
        // If the activity is finishing or destroyed, only the verifying flag is cleared and no
        // login is sent.
        if (activity.isFinishing || activity.isDestroyed) {
            activity.verifying = false
            return
        }
        val localIp = runCatching { activity.shanYanLoginHelper.getLocalIp() }.getOrDefault("")
        // A non-blank argument wins; otherwise the helper's local IP is used, and an empty string
        // if that lookup throws.
        val deviceIp = if (!ipAddress.isNullOrBlank()) ipAddress else localIp
        activity.viewModel.value.executeLogin("phone", FlashLoginContinuation(
            viewModel2 = activity.viewModel.value,
            token = token,
            deviceIp = deviceIp,
        ))
    }
}
