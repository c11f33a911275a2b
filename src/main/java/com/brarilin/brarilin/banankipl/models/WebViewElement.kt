package com.brarilin.brarilin.banankipl.models

/**
 * One web page of the side menu from api/webview/: the menu title and the address it opens.
 */
class WebViewElement(
    val name: String?,
    val link: String?
) {
}
