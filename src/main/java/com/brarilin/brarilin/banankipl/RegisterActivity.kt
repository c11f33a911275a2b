/*
 * Sign-up screen with three routes: an email form posted to the create endpoint, Facebook login
 * and Google sign-in. Facebook results reach callbackManager through onActivityResult, and
 * FacebookLoginCallback then calls loginController; Google results arrive under RC_SIGN_IN, and
 * RetrieveTokenTask turns the account email into an OAuth token off the main thread before calling
 * loginController. registerApi and loginController parse the same JSON user record, pass it to
 * SaveSharedPreference.setUserInfo and open the next screen. Every request goes through the one
 * queue that onCreate creates and onDestroy stops.
 */
package com.brarilin.brarilin.banankipl

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.Login_LoginActivity.SaveSharedPreference
import com.facebook.CallbackManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.GoogleApiClient
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements OnConnectionFailedListener because enableAutoManage in googleLogIn takes this
 * activity as its failure listener.
 */
class RegisterActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * Stays null until setupFacebookButton runs; onActivityResult uses a safe call, so results
     * arriving before that are dropped.
     */
    private var callbackManager: CallbackManager? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Request code that ties startActivityForResult in googleLogIn to the Google branch of
     * onActivityResult; every other code is handed to Facebook.
     */
    private val RC_SIGN_IN = 9001

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var queue: RequestQueue

    fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    /**
     * Looks the string up in this activity's resources but shows the toast on the given context.
     */
    fun showTryAgainToast(context: Context) = context.toast(resources.getString(R.string.try_again_later))
    /**
     * Google connection failures are only printed; the user sees nothing.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        println(connectionResult);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Created before any button is wired, so the lateinit queue is set before registerApi or
        // loginController can use it.
        queue = Volley.newRequestQueue(this)
        val cookieManager = CookieManager()
        // Installs a process-wide default cookie handler, so HttpURLConnection-based stacks such
        // as Volley's keep session cookies between requests; each onCreate replaces it and drops
        // earlier cookies.
        CookieHandler.setDefault(cookieManager)
        setTopBar()
        // Must follow setContentView because it looks up the Google button in the inflated layout;
        // setupFacebookButton below has the same need.
        googleLogIn()

        val goToLoginButton = findViewById<Button>(R.id.goToLogin)
        goToLoginButton.setOnClickListener {
            val intent = Intent(applicationContext, LoginActivity::class.java)
            startActivity(intent)
        }

        val registerButton = findViewById<Button>(R.id.registerButton)
        registerButton.setOnClickListener {
            checkRegisterInfo()
        }
        setupFacebookButton()
    }

    override fun onDestroy() {
        // Stopping before super.onDestroy keeps pending responses from being delivered to a
        // destroyed screen.
        queue.stop()
        super.onDestroy()
    }

    private fun setTopBar() {
        // Each `!!` throws if the theme provides no action bar.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        // myTittleBack belongs to the custom view set above, so this lookup only works after
        // setCustomView.
        val tittleTextView = findViewById<TextView>(R.id.myTittleBack)
        tittleTextView.text = resources.getString(R.string.sign_up)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun checkRegisterInfo() {
        val mailField = findViewById<TextView>(R.id.emailPlaceholdereRegister)
        val reMailField = findViewById<TextView>(R.id.reEmailPlaceholdereRegister)

        val mail = mailField.text.toString()
        val remail = reMailField.text.toString()

        // Only equality and a length over 3 are checked; the address format is not.
        if (mail == remail && mail.length > 3) {
            registerApi(mail);
        } else if (remail != "" && mail != "") {
            when {
                mail.length <= 3 -> {
                    showAlert("email address is to short");
                }
                mail != remail -> {
                    showAlert("The email addresses you entered are not the same!");
                }
            }
        } else {
            showAlert("Enter your e-mail address to register");
        }
    }

    private fun registerApi(email: String) {
        // The same url is passed twice, as RegisterPostRequest's url field and as the actual
        // request URL.
        val url: String = "https://${MainActivity.baseUrlControll}/auth/create"

        val registrationRequest = RegisterPostRequest(this, email, url, Request.Method.POST, url,
                Response.Listener {
                    // All nine keys must be present with exact types: lvl must be a JSON integer
                    // and the others strings, except favList, which must be an array. For example,
                    // "lvl":"3" or a numeric "bananas" throws a ClassCastException and falls to
                    // the catch.
                    try {
                        val jsonResponse = JSONObject(it)
                        val userName = jsonResponse.get("user_name") as String
                        val userLvl = jsonResponse.get("lvl") as Int
                        val userBananas = jsonResponse.get("bananas") as String
                        val userExp = jsonResponse.get("exp") as String
                        val userAvatar = jsonResponse.get("avatar") as String
                        val userMail = jsonResponse.get("user_mail") as String
                        val userToken = jsonResponse.get("token") as String
                        val userId = jsonResponse.get("id") as String
                        val userFavList = jsonResponse.get("favList") as JSONArray

                        SaveSharedPreference.setUserInfo(this, userName, userMail, userBananas, userExp, userAvatar, userToken, userId, userLvl, userFavList);

                        val myApplication = this.applicationContext
                        val intent = Intent(myApplication, SetUpUserInfoActivity::class.java)
                        startActivity(intent)

                    } catch (e: Exception) {
                        // Fallback: reparse the body and show its "error" string; if the body is
                        // not JSON or lacks a string error, the generic try-again text is shown.
                        try {
                            val jsonResponse = JSONObject(it)
                            val errorMessage = jsonResponse.get("error") as String;
                            showAlert(errorMessage);
                        } catch (e: Exception) {
                            showAlert(resources.getString(R.string.try_again_later));
                        }
                    }
                }, RegisterErrorListener)
        // Volley delivers the listener on the main thread, so the alert and startActivity calls in
        // it run there.
        queue.add(registrationRequest);

    }

    /**
     * Single-button dialog; AlertClickListener does nothing, so OK just closes it.
     */
    private fun showAlert(text: String) {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle("Registration")
        alertDialog.setMessage(text)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", AlertClickListener)
        alertDialog.show()
    }

    private fun setupFacebookButton() {
        // Create a callbackManager to handle the login responses.
        callbackManager = CallbackManager.Factory.create();
        val loginButton = findViewById<LoginButton>(R.id.facebookRegister);
        loginButton.setPermissions(mutableListOf("public_profile", "email"));
        // The callback holds this activity so that a successful login can call loginController.
        loginButton.registerCallback(callbackManager, FacebookLoginCallback(this));
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RC_SIGN_IN is treated as Google; every other result code goes to the Facebook
        // callbackManager, which then fires FacebookLoginCallback.
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            var signInAccount: GoogleSignInAccount?
            if (result != null && result.isSuccess) {
                signInAccount = result.signInAccount;
                // The email serves as the account name that GoogleAuthUtil.getToken needs;
                // requestEmail in googleLogIn is what asks for it. `!!` throws if the result has
                // no account.
                var email = signInAccount!!.email;
                // getToken blocks, so it runs in the AsyncTask rather than on the main thread.
                RetrieveTokenTask().execute(email);
            }
        } else {
            callbackManager?.onActivityResult(requestCode, resultCode, data);
        }
    }

    fun loginController(accesstoken: String, platform: String) {
        var websservice = ""
        if (platform == "fb") {
            websservice = "https://${MainActivity.baseUrlControll}/auth/fb/token/" + accesstoken + "?ip=no"
        } else if (platform == "google") {
            websservice = "https://${MainActivity.baseUrlControll}/auth/google/token/" + accesstoken + "?ip=no"
        }

        val loginApiRequest = LoginPostRequest(this, websservice, Request.Method.POST, websservice,
                Response.Listener {
                    // Same parse and type rules as registerApi; any failure, including a missing
                    // key, is printed and shown as a try-again toast.
                    try {
                        val jsonResponse = JSONObject(it)
                        val userName = jsonResponse.get("user_name") as String
                        val userLvl = jsonResponse.get("lvl") as Int
                        val userBananas = jsonResponse.get("bananas") as String
                        val userExp = jsonResponse.get("exp") as String
                        val userAvatar = jsonResponse.get("avatar") as String
                        val userMail = jsonResponse.get("user_mail") as String
                        val userToken = jsonResponse.get("token") as String
                        val userId = jsonResponse.get("id") as String
                        val userFavList = jsonResponse.get("favList") as JSONArray

                        SaveSharedPreference.setUserInfo(this, userName, userMail, userBananas, userExp, userAvatar, userToken, userId, userLvl, userFavList);
                        val myApplication = this.applicationContext
                        // An empty user_name marks an account without a name yet, which is sent to
                        // SetUpUserInfoActivity; named accounts go to LogedInPageActivity.
                        if (userName == "") {
                            val intent = Intent(myApplication, SetUpUserInfoActivity::class.java)
                            startActivity(intent)
                        } else {
                            val intent = Intent(myApplication, LogedInPageActivity::class.java)
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        println("this is error ------:" + e);
                        showTryAgainToast(this)
                    }
                }, LoginErrorListener)
        queue.add(loginApiRequest);

    }


    private fun googleLogIn() {
        // Asks for id, email and profile; the email is later needed to fetch the OAuth token.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();

        mGoogleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        var googleRegisterButton = findViewById<SignInButton>(R.id.googleRegister);
        googleRegisterButton.setOnClickListener {
            // The chosen account comes back through onActivityResult under RC_SIGN_IN.
            var signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    /**
     * Inner, so it can reach applicationContext and loginController of the enclosing activity.
     */
    private inner class RetrieveTokenTask : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String): String {
            val accountName = params[0]
            // On any of the three caught exceptions the token stays "", and onPostExecute still
            // calls loginController with it, producing a URL that ends in /google/token/?ip=no.
            var token = ""
            val scopes = "oauth2:profile email"
            try {
                token = GoogleAuthUtil.getToken(applicationContext, accountName, scopes)

            } catch (e: IOException) {
                println("Catch---------------" + e)
            } catch (e: UserRecoverableAuthException) {
                println("Catch---------------" + e)
            } catch (e: GoogleAuthException) {
                println("Catch---------------" + e)
            }
            return token
        }

        /**
         * Runs on the main thread, so queuing the login request and the later UI work happen
         * there.
         */
        override fun onPostExecute(accessToken: String) {
            super.onPostExecute(accessToken)
            loginController(accessToken, "google");
        }
    }

}
