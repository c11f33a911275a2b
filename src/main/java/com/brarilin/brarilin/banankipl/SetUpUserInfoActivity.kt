/*
 * Collects a nickname and gender after sign-up and sends them, with the stored user id and token,
 * to the setup endpoint. Tapping one of two gender images records the choice in the gender field
 * and dims the other image. The send button runs sendUserInfoController, which checks gender, then
 * nickname, then the terms checkbox, and shows an alert for the first one missing. Only when all
 * three pass does sendUserInfo post the form through the activity's Volley queue. A reply with a
 * "success" key stores the nickname and opens LogedInPageActivity; otherwise showAlert shows the
 * server's error text or a generic try-again message.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.Login_LoginActivity.SaveSharedPreference
import org.json.JSONObject

class SetUpUserInfoActivity : AppCompatActivity() {

    /**
     * Empty until an image is tapped, then "male" or "female". The emptiness check in
     * sendUserInfoController relies on this starting value, and the string is sent unchanged as
     * the sex field.
     */
    private var gender = ""

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var queue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_user_info)
        // Created before any listener is set, since sendUserInfo adds its request to this queue.
        queue = Volley.newRequestQueue(this)

        setTopBar()

        val male = findViewById<ImageView>(R.id.chooseMale)
        val female = findViewById<ImageView>(R.id.chooseFemale)
        val sendButton = findViewById<Button>(R.id.setUserInfoSendButton)

        val termsButton = findViewById<Button>(R.id.openTermsAndCButton)

        male.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val male = findViewById<ImageView>(R.id.chooseMale)
                // Full opacity marks the chosen image and half opacity the other, so only one
                // looks selected at a time.
                male.alpha = 1f
                val female = findViewById<ImageView>(R.id.chooseFemale)
                female.alpha = 0.5f
                gender = "male"
            }
        })

        female.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val male = findViewById<ImageView>(R.id.chooseMale)
                male.alpha = 0.5f
                val female = findViewById<ImageView>(R.id.chooseFemale)
                female.alpha = 1f
                gender = "female"
            }
        })

        sendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendUserInfoController()
            }
        })

        termsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openTermsAndCondition()
            }
        })

    }

    override fun onDestroy() {
        // Stops the queue's dispatchers as the activity goes away.
        queue.stop()
        super.onDestroy()
    }

    private fun setTopBar(){
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        // The title TextView belongs to this custom layout, so it is looked up only after
        // setCustomView.
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar)

        val title = findViewById<TextView>(R.id.myTittle)
        title.text = this.resources.getString(R.string.sign_up)

        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
    }

    private fun sendUserInfoController(){
        val nicknameEditText = findViewById<EditText>(R.id.nicknamePlaceholder)

        val nickname = nicknameEditText.text.toString()

        // The checks run in a fixed order and stop at the first failure. For example, with no
        // gender and no nickname, only "Choose gender." is shown.
        if (gender.isEmpty()){
            showAlert("Choose gender.")
        } else if (nickname.isEmpty()){
            showAlert("Enter your nickname.")
        } else {
            val checkBox = findViewById<CheckBox>(R.id.termsCheckBox)

            if (!checkBox.isChecked){
                showAlert("You need accept Terms&Conditions.")
            } else if (gender.isNotEmpty() && nickname.isNotEmpty() && (findViewById<CheckBox>(R.id.termsCheckBox)).isChecked){
                // Reached only with a chosen gender, a non-empty nickname and a ticked terms box.
                sendUserInfo(nickname, gender)
            }
        }
    }

    private fun openTermsAndCondition(){
        // Hands the terms page to whatever app handles ACTION_VIEW for web addresses.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brarilin.com/terms-of-service/"))
        startActivity(browserIntent)
    }

    private fun sendUserInfo(nickname: String, gender: String) {

        val url = "https://" + MainActivity.baseUrlControll + "/api/setup/"

        // Request a string response from the provided URL.
        var stringRequest = object : StringRequest(
            com.android.volley.Request.Method.POST, url,
            com.android.volley.Response.Listener { response ->
                try {
                    // poprawnie.. idź dalej
                    val jsonRes = JSONObject(response)
                    // The value is never inspected. Any reply that parses as JSON and has a
                    // "success" key counts as success, even if the value is 0 or false. A missing
                    // key throws and falls to the error branch.
                    val success = jsonRes.get("success")

                    // The nickname is stored before moving on. This activity is not finished, so
                    // it stays beneath the new screen.
                    SaveSharedPreference.setNickName(this, nickname)
                    val intent = Intent(applicationContext, LogedInPageActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                    try {
                        val jsonRes = JSONObject(response)
                        // The server's "error" string is shown when present. If it is missing or
                        // not a string, the inner catch shows the generic message instead.
                        val error = jsonRes.get("error") as String
                        showAlert(error)
                    } catch (e: Exception) {
                        //zplt nie dziala
                        showAlert(this.resources.getString(R.string.try_again_later))
                    }
                }
            },
            com.android.volley.Response.ErrorListener { showAlert(this.resources.getString(R.string.try_again_later)) }
        ) {

            //here I want to post data to sever
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()

                // The id and token come from shared preferences stored elsewhere. Either one is
                // left out of the form when null, while name and sex are always sent.
                var userId = SaveSharedPreference.getUserId(this@SetUpUserInfoActivity)
                var token = SaveSharedPreference.token(this@SetUpUserInfoActivity)
                if (userId != null) {
                    params["id"] = userId
                }
                if (token != null) {
                    params["token"] = token
                }

                params["name"] = nickname
                params["sex"] = gender

                return params
            }
        }
        queue.add(stringRequest)
    }

    private fun showAlert (message: String){
        // Every alert here is titled "Registration" and has one OK button that only dismisses it.
        val alert = AlertDialog.Builder(this).create()
        alert.setTitle("Registration")
        alert.setMessage(message)
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, _ ->
        }
        alert.show()
    }
}
