/*
 * Volley error listener for login requests that takes no action on failure.
 */
package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.VolleyError

object LoginErrorListener:Response.ErrorListener{
    override fun onErrorResponse(e: VolleyError?) {

    }
}
