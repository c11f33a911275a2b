/*
 * Signs a user in by email and password, by a Facebook access token or by a Google ID token, and
 * sends each as a Volley POST to the host in baseUrlControll. A reply that parses as JSON is
 * stored through SaveSharedPreference, and then the next screen is started. onCreate must run
 * first: it creates the shared request queue and installs a cookie manager, then sets up the top
 * bar, the Google client and button, the email and remind buttons, and the Facebook button. While
 * a request is in flight, normalLoginButton is hidden and hiderMaskLogin is shown, and each
 * failure branch reverses both. onActivityResult sends Google results to loginController by
 * request code and passes every other result to the Facebook callback manager.
 */
package com.brarilin.brarilin.banankipl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.MainActivity.Companion.baseUrlControll
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.GoogleApiClient

import java.net.CookieHandler
import java.net.CookieManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements OnConnectionFailedListener so that googleLogIn can pass this activity to
 * enableAutoManage as the listener for unresolved Google connection failures.
 */
class Login_LoginActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {



    /**
     * Request code given to startActivityForResult for the Google sign-in intent. onActivityResult
     * matches only this value as Google, and any other code goes to Facebook.
     */
    private val RC_SIGN_IN: Int = 9001
    /**
     * Passed to requestIdToken, so the signed-in Google account carries an ID token for this
     * client. onActivityResult forwards that token to the server.
     */
    private val serverClientID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"

    /**
     * Assigned in googleLogIn during onCreate. The sign-in button reads it on click, so it is
     * always set before use.
     */
    private lateinit var mGoogleApiClient : GoogleApiClient
    /**
     * Stays null until setupFacebookButton runs. onActivityResult reaches it through a safe call,
     * so Facebook results that arrive before setup are dropped.
     */
    private var callbackManager: CallbackManager? = null

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var queue: RequestQueue

    /**
     * Only prints the result to standard output. There is no retry and no message for the user.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        println(connectionResult)
    }

    /** toast  - instead of long code !*/
    fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /**
     * The message comes from this activity's resources, and the passed context is used only to
     * show the toast.
     */
    fun showTryAgainToast (context: Context){ context.toast( resources.getString(R.string.try_again_later) )
    }

    /** Render content view  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login__login)
        // Must be created before any button can fire a request, because normalLoginSend and
        // loginController both add to this queue.
        queue = Volley.newRequestQueue(this)
        // Replaces the process-wide default cookie handler, which HttpURLConnection-based Volley
        // requests consult, so cookies the server sets are sent on later requests. Each new
        // instance of this screen installs an empty manager and discards earlier cookies.
        CookieHandler.setDefault(CookieManager()); //cookies for Volley requests


        setTopBar()

        // Builds mGoogleApiClient and attaches the click listener that reads it, so it has to run
        // inside onCreate before the user can interact.
        googleLogIn()


        /** go to normal login button  */
        findViewById<Button>(R.id.normalLoginButton).setOnClickListener {
            normalLoginSend()
        }


        /** go to remind password button  */
        findViewById<Button>(R.id.goToRemindButton).setOnClickListener {
            startActivity(Intent(applicationContext, RemaindPasswordActivity::class.java))
        }

        /** sets fb button  */
        setupFacebookButton()

    }

    override fun onDestroy() {
        // Stops the queue's dispatchers, so requests still waiting are not processed after the
        // screen is destroyed.
        queue.stop()
        super.onDestroy()
    }

    /** set top bar view content  */
    private fun setTopBar() {
        // The !! throws if the theme gives this activity no support action bar.
        supportActionBar!!.setDisplayOptions((ActionBar.DISPLAY_SHOW_CUSTOM))
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // myTittleBack is inside the custom view inflated by setCustomView above, so this lookup
        // only works after that call.
        findViewById<TextView>(R.id.myTittleBack).setText(resources.getString(R.string.log_in))

    }
    /**
     * Returning true for the home item marks the event as handled. Every other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // go back
            onBackPressed()
            finish()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }


    /** normal log in : Volley and handle json response */
    private fun normalLoginSend() {
        // The address is rebuilt on each tap from the current value of baseUrlControll.
        val urlNormalLogin = "https://" + baseUrlControll + "/auth/"



        // Any exception while parsing or casting the reply, such as a missing key or a field of
        // the wrong JSON type, skips the rest of the success path and goes to the catch block.
        val loginRequest = object : StringRequest(Request.Method.POST, urlNormalLogin, Response.Listener<String> { response ->
            try{
                val json = JSONObject(response)
                // save user data in shared preferences
                val user_name: String = json.get("user_name") as String
                // lvl must arrive as a JSON integer. For example, "lvl": 3 parses as an Int and
                // passes, while "lvl": "3" is a String and makes the cast throw, which goes to the
                // catch block.
                val lvl: Int = json.get("lvl") as Int
                val bananas: String = json.get("bananas") as String
                val exp: String = json.get("exp") as String
                val avatar: String = json.get("avatar") as String
                val user_mail: String = json.get("user_mail") as String
                val token: String = json.get("token") as String
                val id: String = json.get("id") as String
                val favList: JSONArray = json.get("favList") as JSONArray

                // User data is written before the next screen starts, so that screen can read it
                // back through the getters.
                SaveSharedPreference.setUserInfo(this@Login_LoginActivity, user_name, user_mail, bananas, exp, avatar, token, id, lvl, favList)

                //Go to login page
                this@Login_LoginActivity.startActivity(Intent(applicationContext, LogedInPageActivity::class.java))
            }catch (e: Exception){
                // Shows the button again and hides the mask so the user can retry after a reply
                // that could not be used.
                findViewById<Button>(R.id.normalLoginButton).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.hiderMaskLogin).visibility = View.INVISIBLE
                try{
                    // The reply is parsed a second time to look for a server message. A JSON reply
                    // with a string "error" field has that text shown in the dialog.
                    val json = JSONObject(response)
                    val error: String = json.get("error") as String
                    val alertDialog: AlertDialog = AlertDialog.Builder(this@Login_LoginActivity).create()
                    alertDialog.setTitle("Sing In")
                    alertDialog.setMessage(error)
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            DialogInterface.OnClickListener { dialog, which ->
                            })
                    alertDialog.show()
                }catch (e: Exception){
                    // Reached when the reply is not JSON or has no string "error" field. The
                    // generic try-again text is shown instead.
                    var alertDialog: AlertDialog = AlertDialog.Builder(this@Login_LoginActivity).create()
                    alertDialog.setTitle("Sing In")
                    alertDialog.setMessage(resources.getString(R.string.try_again_later))
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            DialogInterface.OnClickListener { dialog, which ->
                            })
                    alertDialog.show()
                }
            }


        }, Response.ErrorListener {
            // Runs on transport failures and on error HTTP statuses. The button is restored, and
            // the dialog shows only the generic message, because the body is not read here.
            findViewById<Button>(R.id.normalLoginButton).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.hiderMaskLogin).visibility = View.INVISIBLE
            val alertDialog: AlertDialog = AlertDialog.Builder(this@Login_LoginActivity).create()
            alertDialog.setTitle("Sing In")
            alertDialog.setMessage(resources.getString(R.string.try_again_later))
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    DialogInterface.OnClickListener { dialog, which ->
                    })
            alertDialog.show()
        }){
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String> {
                val params:MutableMap<String, String> = HashMap<String, String>()
                val emailPlaceHolder = findViewById<TextView>(R.id.emailLoginPlaceholdere)
                val passwordPlaceHolder = findViewById<TextView>(R.id.passwordPlaceHolder)

                params.put("user_mail",  emailPlaceHolder.text.toString().toLowerCase())
                params.put("user_pass", passwordPlaceHolder.text.toString())
                params.put("token", "123456789")
                return params
            }
        }

        // The button is hidden and the mask shown before the request is queued, so a second tap
        // cannot send a duplicate login while the first is in flight. The catch block and the
        // error listener above undo this; a parsed login leaves the screen.
        findViewById<Button>(R.id.normalLoginButton).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.hiderMaskLogin).visibility = View.VISIBLE

        // Hides the soft keyboard so the mask is not covered while the request is pending.
        dismissKeyboard(this@Login_LoginActivity)

        queue.add(loginRequest)
    }

    /** dismiss keyboard  */
    fun dismissKeyboard(activity:Activity):Unit{
        // Fetches the input method manager and hides the keyboard only when a view has focus,
        // because the window token comes from that focused view.
        var inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.applicationWindowToken, 0)
    }

    /** sets fb button  */
    private fun setupFacebookButton() {
        // The manager must exist before registerCallback. The same instance later receives the
        // forwarded onActivityResult calls that trigger these callbacks.
        callbackManager = CallbackManager.Factory.create()
        // Requests the profile and email permissions on the Facebook login button before it is
        // used.
        findViewById<LoginButton>(R.id.facebookLoginButton).setPermissions(mutableListOf("public_profile", "email"))
        findViewById<LoginButton>(R.id.facebookLoginButton).registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {

                Log.d("facebook login", "succes")
                // send facebook token to server here
                loginResult?.accessToken?.token?.let {
                    loginController(it, "fb")
                }
            }

            override fun onCancel() {
                Log.d("Facebook Login", "Facebook onCancel.")
            }

            override fun onError(exception: FacebookException) {
                Log.d("Facebook Login", "Facebook onError.")
                // revoke the granted permissions, then log out and close
                if (AccessToken.getCurrentAccessToken() != null) {
                    GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null,
                            HttpMethod.DELETE, object : GraphRequest.Callback {
                        override fun onCompleted(response: GraphResponse?) {
                            AccessToken.setCurrentAccessToken(null)
                            LoginManager.getInstance().logOut()
                            finish()
                        }
                    }).executeAsync()

                }

            }
        })
    }

    /** oauth onActivityResult */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Logs the constant RC_SIGN_IN, not the requestCode that was received.
        Log.d("request code", "" + RC_SIGN_IN)
        // Google sign-in results are matched by RC_SIGN_IN, and every other request code is passed
        // to the Facebook CallbackManager, which needs onActivityResult forwarded to deliver its
        // login callbacks.
        if (requestCode == RC_SIGN_IN) {
            // Only a non-null, successful result goes on to loginController. A failed or cancelled
            // Google sign-in does nothing.
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result !=null && result.isSuccess) {
                val account = result.signInAccount!!
                val token = account.idToken as String
                loginController(token, "google")
            }
        }else{
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }

    }

    /** send user SocialNetwork login to the server */
    fun loginController(accesstoken: String, platform: String){
        Log.d("Login_Login", "logincontroller")

        val addressRequest: String

        if (platform == "fb") {

            addressRequest = "https://" + baseUrlControll + "/auth/fb/token/" + accesstoken+"?ip=no"
            Log.d("request url",  addressRequest.substringBefore("/token/"))
        }else if(platform == "google"){
            addressRequest = "https://" + baseUrlControll +"/auth/google/token/"+accesstoken+"?ip=no"
            Log.d("request url",  addressRequest.substringBefore("/token/"))

        }else{
            // Any platform other than "fb" or "google" leaves the address empty.
            addressRequest = ""
        }


        val loginRequest = object : StringRequest(Request.Method.POST, addressRequest, Response.Listener<String> { response ->
            try{
                val json = JSONObject(response)
                // save user data in shared preferences
                val user_name: String = json.get("user_name") as String
                val lvl: Int = json.get("lvl") as Int
                val bananas: String = json.get("bananas") as String
                val exp: String = json.get("exp") as String
                val avatar: String = json.get("avatar") as String
                val user_mail: String = json.get("user_mail") as String
                val token: String = json.get("token") as String
                val id: String = json.get("id") as String
                val favList: JSONArray = json.get("favList") as JSONArray

                SaveSharedPreference.setUserInfo(this@Login_LoginActivity, user_name, user_mail, bananas, exp, avatar, token, id, lvl, favList)
                // An empty user_name means the account has no nickname yet, so the user is sent to
                // the setup screen after the data is saved.
                if(user_name == ""){
                    //Go to user info setup page
                    this@Login_LoginActivity.startActivity(Intent(applicationContext, SetUpUserInfoActivity::class.java))
                }else{
                    //Go to login page
                    this@Login_LoginActivity.startActivity(Intent(applicationContext, LogedInPageActivity::class.java))
                }

            }catch (e: Exception){
                // Unlike the email path, failures here show only a toast, and any "error" field in
                // the reply is not shown.
                findViewById<Button>(R.id.normalLoginButton).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.hiderMaskLogin).visibility = View.INVISIBLE
                Log.d("loginController error:", e.toString())
                showTryAgainToast(this@Login_LoginActivity)
            }


        }, Response.ErrorListener {
            // Network or HTTP failure: the button comes back and the same try-again toast is
            // shown.
            findViewById<Button>(R.id.normalLoginButton).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.hiderMaskLogin).visibility = View.INVISIBLE
            showTryAgainToast(this@Login_LoginActivity)
        }){
            @Throws(AuthFailureError::class)
            override fun getParams(): MutableMap<String, String> {
                // The body carries only the fixed token parameter, because the social token is
                // already in the URL.
                val params:MutableMap<String, String> = HashMap<String, String>()
                params.put("token", "123456789")
                return params
            }
        }

        // The email login button is hidden and the mask shown for social logins too, so the email
        // path cannot start at the same time.
        findViewById<Button>(R.id.normalLoginButton).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.hiderMaskLogin).visibility = View.VISIBLE


        // The email and social login paths share the screen's one RequestQueue.
        queue.add(loginRequest)


    }

    /**
     * Builds a Google client that requests the ID, an ID token for serverClientID, the email and
     * the profile. The sign-in button then launches the Google sign-in intent for a result.
     */
    private fun googleLogIn() {
        val gso =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId()
                        .requestIdToken(serverClientID)
                        .requestEmail()
                        .requestProfile()
                        .build()

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // unresolved failures to onConnectionFailed.
        mGoogleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

        var signInButton : SignInButton = findViewById<SignInButton>(R.id.googleLoginButton)

        signInButton.setOnClickListener {
            // The result comes back to onActivityResult under RC_SIGN_IN.
            var signInInten: Intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
            startActivityForResult(signInInten, RC_SIGN_IN)
        }
    }
    /** login data save into shared preference */
    object SaveSharedPreference {

        /**
         * Every setter and getter goes through the app's default shared preferences, so these keys
         * share a file with any other code that uses them.
         */
        internal fun getSharedPreferences(ctx: Context): SharedPreferences {
            return PreferenceManager.getDefaultSharedPreferences(ctx)
        }

        /**
         * Sets the user information
         */
        fun setUserInfo(ctx: Context,
                        userName: String,
                        userEmail: String,
                        bananas: String, exp: String,
                        avatar: String, token: String,
                        userId: String, userLvl: Int,
                        favoriteList: JSONArray) {
            // The values are grouped into one editor. apply updates memory at once and writes to
            // disk later, so the getters see the new values immediately.
            val editor = getSharedPreferences(ctx).edit()
            editor.putString(PREF_USER_NAME, userName)
            editor.putString(PREF_USER_EMAIL, userEmail)
            editor.putString(PREF_USER_bananas, bananas)
            editor.putString(PREF_USER_exp, exp)
            // The list is stored as JSON text. For example, [4,7] is saved as "[4,7]" and
            // getUserFavList returns that string, which callers must parse.
            editor.putString(PREF_USER_favList, favoriteList.toString())
            editor.putString(PREF_USER_avatar, avatar)
            editor.putString(PREF_USER_token, token)
            editor.putString(PREF_USER_id, userId)
            // The level is stored as text. For example, 3 is saved as "3", and getUserLevel
            // returns a String, not an Int.
            editor.putString(PREF_USER_lvl, userLvl.toString())
            editor.apply()
        }

        /**
         * Sets the user favorite list, jsonarray as string
         */
        fun setFavoriteList(ctx: Context, favoriteList: JSONArray){
            // Replaces the whole stored list and leaves the other fields unchanged.
            val editor = getSharedPreferences(ctx).edit()
            editor.putString(PREF_USER_favList, favoriteList.toString())
            editor.apply()
        }

        /**
         * Sets user avatar
         */
        fun setAvatar(ctx: Context,avatar: String){
            val editor = getSharedPreferences(ctx).edit()
            editor.putString(PREF_USER_avatar, avatar)
            editor.apply()
        }

        /**
         * Sets number of bananas
         */
        fun setNumberOfBananas(ctx: Context,numberofBananas: String){
            val editor = getSharedPreferences(ctx).edit()
            editor.putString(PREF_USER_bananas, numberofBananas)
            editor.apply()
        }
        /**
         * Sets number of exp
         */
        fun setNumberOfExp(ctx: Context,exp: String){
            val editor = getSharedPreferences(ctx).edit()
            editor.putString(PREF_USER_exp, exp)
            editor.apply()
        }

        /**
         * Sets the user nickName
         */
        fun setNickName(ctx: Context,nickname: String){
            val editor = getSharedPreferences(ctx).edit()
            editor.putString(PREF_USER_NAME, nickname)
            editor.apply()
        }
        /**
         * Each getter returns an empty default when its key has never been written or has been
         * cleared.
         */
        fun getUserName(ctx: Context): String? {
            return getSharedPreferences(ctx).getString(PREF_USER_NAME, "")
        }
        fun getUserEmail(ctx: Context): String? {
            return getSharedPreferences(ctx).getString(PREF_USER_EMAIL, "")
        }
        fun getUserBananas(ctx: Context): String? {
            return getSharedPreferences(ctx).getString(PREF_USER_bananas, "")
        }
        fun getUserExp(ctx: Context): String? {
            return getSharedPreferences(ctx).getString(PREF_USER_exp, "")
        }
        fun getUserAvatar(ctx: Context): String? {
            return getSharedPreferences(ctx).getString(PREF_USER_avatar, "")
        }
        fun token(ctx: Context): String? {
            return getSharedPreferences(ctx).getString(PREF_USER_token, "")
        }
        fun getUserId(ctx: Context): String? {
            return getSharedPreferences(ctx).getString(PREF_USER_id, "")
        }
        fun getUserLevel(ctx: Context): String?{
            return getSharedPreferences(ctx).getString(PREF_USER_lvl, "")
        }
        fun getUserFavList(ctx: Context): String?{
            return getSharedPreferences(ctx).getString(PREF_USER_favList, "")
        }

        /**
         * clear removes every key in the default preferences, including ones not written by this
         * object.
         */
        fun clearSharedPreferences(ctx: Context) {
            val editor = getSharedPreferences(ctx).edit()
            editor.clear()
            editor.apply()
        }

        /**
         * These strings are the stored key names. Renaming one makes values saved earlier
         * unreadable through the getters.
         */
        private val PREF_USER_NAME= "username"
        private val PREF_USER_EMAIL= "userEmail"
        private val PREF_USER_bananas= "userBananas"
        private val PREF_USER_exp= "userExp"
        private val PREF_USER_favList= "userFavList"
        private val PREF_USER_avatar= "userAvatar"
        private val PREF_USER_token= "userToken"
        private val PREF_USER_id= "userId"
        private val PREF_USER_lvl= "lvl"



    }

}
