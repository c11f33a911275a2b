package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Failures are silently dropped.
 */
object CurrentIpLanguageErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {}
}
