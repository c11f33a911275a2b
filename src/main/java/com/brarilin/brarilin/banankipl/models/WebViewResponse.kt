package com.brarilin.brarilin.banankipl.models

/**
 * Gson fills this from the webview reply parsed in Service.getApiWebView.
 */
class WebViewResponse(
    val webview: List<WebViewElement>
) {
}
