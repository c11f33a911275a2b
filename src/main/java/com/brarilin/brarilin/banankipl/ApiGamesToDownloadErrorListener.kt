package com.brarilin.brarilin.banankipl

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Network errors are ignored, so no dialog or list update follows.
 */
object ApiGamesToDownloadErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {}
}
