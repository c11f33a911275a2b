/*
 * POST string request used for social login. getParams supplies the form body, which holds only a
 * fixed token field; the social access token itself travels in the URL that loginController
 * builds.
 */
package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class LoginPostRequest(  private val activity: RegisterActivity,private val url: String, method: Int, urlString: String,listener: Response.Listener<String>,errorListener:Response.ErrorListener):StringRequest(method, urlString,listener,errorListener){

    /**
     * Volley calls this when building the POST body and form-encodes the returned pairs.
     */
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["token"] = "123456789"
        return params
    }
}
