/*
 * Lets a user ask for a password reset by email. A button click calls remaindPassword, which posts
 * the typed address to the lost-password endpoint through the activity's Volley queue. The
 * response listener turns the JSON reply into one of three dialogs: a check-your-email notice, the
 * server's own error text, or a generic try-again message. The queue is created in onCreate before
 * the button can be pressed and is stopped in onDestroy. The custom top bar carries a back arrow,
 * which onOptionsItemSelected handles by leaving the screen.
 */
package com.brarilin.brarilin.banankipl

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

class RemaindPasswordActivity : AppCompatActivity() {

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var queue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remaind_password)
        // Must run before the click listener is set, since remaindPassword adds its request to
        // this lateinit queue.
        queue = Volley.newRequestQueue(this)
        setTopBar()

        val button = findViewById<Button>(R.id.remindPasswordButton)

        button.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                remaindPassword()
            }
        })



    }

    override fun onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down.
        queue.stop()
        super.onDestroy()
    }

    private fun setTopBar(){
        // The title TextView lives in the custom layout set next, so it can only be found after
        // setCustomView.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        val title = findViewById<TextView>(R.id.myTittleBack)
        title.text = this.resources.getString(R.string.remaind_password)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when  (item.itemId){
            android.R.id.home -> {
                // app icon in action bar clicked; goto parent activity.
                onBackPressed()
                // After the back press, finish is called as well, and true is returned so the home
                // click is not passed on to the superclass.
                this.finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun remaindPassword(){
        // The host comes from MainActivity.baseUrlControll and the path is fixed.
        val url = "https://${MainActivity.baseUrlControll}/lost-password/"

        // Request a string response from the provided URL.
        var stringRequest = object : StringRequest(com.android.volley.Request.Method.POST, url,
                com.android.volley.Response.Listener<String> { response ->

                    try {
                        val jsonResp = JSONObject(response)
                        // get throws if "success" is absent, and the cast throws unless the value
                        // is an Int; both cases land in the catch below. An Int other than 1, such
                        // as 0, shows no dialog at all.
                        val isSuccess = jsonResp.get("success") as Int
                        if (isSuccess == 1){
                            val alert = AlertDialog.Builder(this).create()
                            alert.setTitle("")
                            alert.setMessage(this.resources.getString(R.string.check_email))
                            // The empty click handler means OK only dismisses the dialog.
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK"
                            ) { dialog, _ ->
                            }
                            alert.show()
                        }

                    }catch (e: java.lang.Exception){
                        // no usable "success" value: show the server's error message, if any
                        try {
                            // The reply is parsed again because the first parse's object is out of
                            // scope inside the catch.
                            val jsonResp = JSONObject(response)
                            // If there is no "error" string either, the inner catch shows the
                            // generic try-again message.
                            val errorResponse = jsonResp.get("error") as String
                            val alert = AlertDialog.Builder(this).create()
                            alert.setTitle("")
                            alert.setMessage(errorResponse)
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK"
                            ) { dialog, _ ->
                            }
                            alert.show()
                        }catch (e1: java.lang.Exception){
                            val alert = AlertDialog.Builder(this).create()
                            alert.setTitle("")
                            alert.setMessage(this.resources.getString(R.string.try_again_later))
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, _ -> }
                            alert.show()
                        }
                    }
                },
                com.android.volley.Response.ErrorListener {
                    // Network failures and HTTP error statuses arrive here and get the same
                    // try-again message as an unreadable reply.
                    val alert = AlertDialog.Builder(this).create()
                    alert.setTitle("")
                    alert.setMessage(this.resources.getString(R.string.try_again_later))
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, _ -> }
                    alert.show()
                }){

            //here I want to post data to sever
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                // getParams runs when Volley builds the form body, so the email sent is the
                // field's text at that moment. An empty field is sent as an empty user_mail.
                val remaindEmail = findViewById<EditText>(R.id.emailRemaindPlaceHolder)

                params["user_mail"] = remaindEmail.text.toString()
                params["token"] = "123456789"

                println(params)
                return params
            }
        }
        // Adding the request to the queue starts it, and Volley delivers the listeners above on
        // the main thread.
        queue.add(stringRequest)
    }
}
