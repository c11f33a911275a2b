/*
 * Request whose only form parameter is a fixed token, so no user data is sent; the reply and any
 * failure go to the listeners passed to the constructor.
 */
package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class CurrentIpLanguageRequest(private val activity: MainActivity, private val requestUrl: String,
                               method: Int, url: String?, listener: Response.Listener<String?>?,
                               errorListener: Response.ErrorListener?)
    : StringRequest(method, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["token"] = "YOUR_API_TOKEN"
        return params
    }
}
