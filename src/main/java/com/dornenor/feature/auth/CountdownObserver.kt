/*
 * Forwards each observed Long to the fragment's startCountdown without changing it, so the
 * fragment decides how to treat the value.
 */
package com.dornenor.feature.auth

internal class CountdownObserver(
    private val fragment: PhoneLoginFragment,
) : (Long) -> Unit {
    override fun invoke(msOrNegative: Long) {
        fragment.startCountdown(msOrNegative)
    }
}
