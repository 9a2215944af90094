/*
 * Hands the first navigation of a popup WebView to WebActivity.openUrl, then destroys the popup
 * and cancels its own load of that URL.
 */
package com.dornenor.speedclient

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class PopupViewClient(
    private val activity: WebActivity
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        activity.openUrl(request?.url?.toString())
        view?.destroy()
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        activity.openUrl(url)
        view?.destroy()
        return true
    }
}
