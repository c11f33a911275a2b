/*
 * Sends the saved user id and token as the form parameters of the games-to-download request; the
 * reply and any failure go to the listeners given to the constructor.
 */
package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class ApiGamesToDownloadRequest(private val activity: MainActivity, private val requestUrl: String,
                                method: Int, url: String?, listener: Response.Listener<String?>,
                                errorListener: Response.ErrorListener?)
    : StringRequest(method, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()

        // Adding parameters
        val user = Login_LoginActivity.SaveSharedPreference.getUserId(activity)
        val token = Login_LoginActivity.SaveSharedPreference.token(activity)
        // A null id or token is left out, so with neither saved the body is empty.
        if (user != null) {
            params.put("id", user)
        }

        if (token != null) {
            params.put("token", token)
        }

        return params
    }
}
