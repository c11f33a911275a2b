/*
 * Sends POST requests to the host held in MainActivity.baseUrlControll through one shared Volley
 * queue, each carrying the stored user id and token as form fields. getApiWebView parses its reply
 * into a WebViewResponse and hands it to a callback, while getFreshUserInfoFavorite saves the
 * favorites list, bananas, exp and avatar through SaveSharedPreference before calling back. When
 * the profile reply cannot be read, a dialog shows the server's error text and its OK button calls
 * doLogOut, which clears the preferences and starts SplashActivity. Replies come through Volley
 * listeners, so callbacks run after the methods have returned.
 */
package com.brarilin.brarilin.banankipl.service

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.Login_LoginActivity
import com.brarilin.brarilin.banankipl.MainActivity
import com.brarilin.brarilin.banankipl.R
import com.brarilin.brarilin.banankipl.SplashActivity
import com.brarilin.brarilin.banankipl.models.ErrorResponse
import com.brarilin.brarilin.banankipl.models.WebViewResponse
import com.google.gson.GsonBuilder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every method is open so a subclass can replace a call, and the queue lives in the companion, so
 * new instances such as the one made on logout still share it.
 */
open class Service {

    companion object {
        /** One request queue for every call, made on the application context at the first call. */
        private var requestQueue: RequestQueue? = null
    }

    /**
     * A reply that fails to parse is only logged, so the callback never runs for it; a network or
     * HTTP failure shows a toast instead.
     */
    open fun getApiWebView(context: Context, callback: (WebViewResponse) -> Unit) {
        // The calls share one queue rather than starting a new one each.
        val queue = requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }
        // The host is read on each call, so a change to MainActivity.baseUrlControll affects only
        // requests made after it.
        val url = "https://" + MainActivity.baseUrlControll + "/api/webview/"

        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                try {
                    val webViewResponse = GsonBuilder().create().fromJson(response, WebViewResponse::class.java )
                    callback(webViewResponse)
                }
                catch (e: Exception){
                    Log.e("Error api/webview", e.toString())
                }
            },
            Response.ErrorListener {
                Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show()
            }) {
            // Volley calls this while building the request body, so id and token are read from
            // preferences at send time, and a missing value is left out rather than sent empty.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val userId = Login_LoginActivity.SaveSharedPreference.getUserId(context)
                val token = Login_LoginActivity.SaveSharedPreference.token(context)
                if (userId != null)
                    params["id"] = userId
                if (token != null)
                    params["token"] = token
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * The callback runs only after all four profile values are saved; network errors leave both
     * the stored values and the callback untouched.
     */
    open fun getFreshUserInfoFavorite(context: Context, callback: () -> Unit){
        val queue = requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }
        val url = "https://" + MainActivity.baseUrlControll + "/api/auth/"

        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->

                Log.d("getFreshUserInfo", response)
                try {
                    // Each get throws if its key is missing, and each cast throws on a different
                    // type: a reply with bananas as the number 12 rather than the string "12"
                    // fails the String cast and ends in the error dialog.
                    val res = JSONObject(response)
                    val favorite: JSONArray = res.get("favList") as JSONArray
                    val bananas: String = res.get("bananas") as String
                    val exp: String = res.get("exp") as String
                    val avatar: String = res.get("avatar") as String

                    // Saving starts only after all four reads succeed, so a partial reply leaves
                    // every stored value as it was.
                    Login_LoginActivity.SaveSharedPreference.setFavoriteList(context, favorite)
                    Login_LoginActivity.SaveSharedPreference.setNumberOfBananas(context, bananas)
                    Login_LoginActivity.SaveSharedPreference.setNumberOfExp(context, exp)
                    Login_LoginActivity.SaveSharedPreference.setAvatar(context, avatar)

                    callback()
                }
                catch (e: Exception){
                    // Any failure above, parse or cast, is treated as an error reply; a body that is
                    // not JSON or has no error text gets the try-again text.
                    val errorResponse = try { GsonBuilder().create().fromJson(response, ErrorResponse::class.java ) } catch (e2: Exception) { null }

                    val alertDialog: AlertDialog = AlertDialog.Builder(context).create()
                    // With back and outside touches both disabled, OK is the only way to close the
                    // dialog, and it always logs the user out.
                    alertDialog.setCancelable(false)
                    alertDialog.setCanceledOnTouchOutside(false)
                    // A body such as {"error":"Bad token"} shows that text; a body with no error
                    // field, or one that is not JSON, shows try_again_later.
                    alertDialog.setMessage(errorResponse?.error ?: context.getString(R.string.try_again_later))
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        DialogInterface.OnClickListener { dialog, which ->
                            Log.d("getFreshUserInfo", e.toString())
                            // A fresh instance does the job because doLogOut reads no instance
                            // state.
                            Service().doLogOut(context)
                        })
                    alertDialog.show()

                }
            },
            Response.ErrorListener {
                // network errors are ignored here
            }) {
            // Uses the same rule as getApiWebView: an absent id or token is left out of the form.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val userId: String? = Login_LoginActivity.SaveSharedPreference.getUserId(context)
                val token = Login_LoginActivity.SaveSharedPreference.token(context)
                if (userId != null)
                    params["id"] = userId
                if (token != null)
                    params["token"] = token
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Preferences are cleared before the splash screen starts, so it opens with no stored user id
     * or token.
     */
    open fun doLogOut(context: Context){
        Login_LoginActivity.SaveSharedPreference.clearSharedPreferences(context)
        val i = Intent(context, SplashActivity::class.java)
        // If SplashActivity is already in the task, the activities above it are closed and it
        // comes back to the front.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ContextCompat.startActivity(context, i, null)
    }

}
