/*
 * POST string request for account creation. getParams gives the form body, with user_mail taken
 * from email plus the same fixed token field that LoginPostRequest sends. Success and failure
 * handling belongs to the listeners that RegisterActivity passes in.
 */
package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class RegisterPostRequest(private val activity: RegisterActivity,private val email: String, private val url: String, method: Int, urlString: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener):StringRequest(method, urlString,listener, errorListener){
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()

        params["user_mail"] = email
        params["token"] = "123456789"

        return params
    }

}
