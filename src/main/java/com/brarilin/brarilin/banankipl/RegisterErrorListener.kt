/*
 * Volley error listener for registration that takes no action, so the user sees nothing on
 * failure.
 */
package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.VolleyError

object RegisterErrorListener:Response.ErrorListener{
    override fun onErrorResponse(e: VolleyError?) {

    }
}
