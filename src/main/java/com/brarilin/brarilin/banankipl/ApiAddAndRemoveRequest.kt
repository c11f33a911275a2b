/*
 * Builds the form body of a sync request from the given game list, the saved time, and either a
 * fixed token with an empty id or the saved token and user id.
 */
package com.brarilin.brarilin.banankipl

import android.content.Context
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONArray

class ApiAddAndRemoveRequest(private val activity: MainActivity, private val currentGameList: JSONArray,
                             private val requestUrl: String, method: Int, url: String?,
                             listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?)
    : StringRequest(method, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        for (n in 0..<currentGameList.length()) {
            // Each entry becomes added[n] in list order, so the entry at index 2 is sent as
            // added[2]; an entry that is not a string makes the cast throw.
            params["added[$n]"] = currentGameList.get(n) as String
        }
        // time is sent as 0 when none was saved.
        params["time"] = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getInt("time", 0).toString()
        // An empty saved user name takes the fixed-token branch; a null one throws here.
        if (Login_LoginActivity.SaveSharedPreference.getUserName(activity)!!.isEmpty()) {
            params["token"] = "YOUR_API_TOKEN"
            params["id"] = ""
        } else {
            // Adding parameters
            val user = Login_LoginActivity.SaveSharedPreference.getUserId(activity)
            val token = Login_LoginActivity.SaveSharedPreference.token(activity)
            // A null token or id is left out of the body, not sent empty.
            if (token != null) {
                params["token"] = token
            }
            if (user != null) {
                params["id"] = user
            }
        }
        return params
    }
}
