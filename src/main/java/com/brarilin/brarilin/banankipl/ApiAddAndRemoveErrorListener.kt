package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Failures are dropped, and the caller gets no sign the request failed.
 */
object ApiAddAndRemoveErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {}
}
