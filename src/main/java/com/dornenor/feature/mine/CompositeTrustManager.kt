/*
 * Trusts a server chain that either the system store or the bundled root accepts. The drop
 * screen uses it on Android 6, whose system store lacks the root the drop hosts chain to: the
 * system manager is asked first, and only when it refuses is the pinned one asked.
 */
package com.dornenor.feature.mine

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class CompositeTrustManager(
    private val system: X509TrustManager,
    private val pinned: X509TrustManager,
) : X509TrustManager {

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        system.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        try {
            system.checkServerTrusted(chain, authType)
        } catch (e: CertificateException) {
            pinned.checkServerTrusted(chain, authType)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = system.acceptedIssuers + pinned.acceptedIssuers
}
