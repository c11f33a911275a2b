/*
 * An activity that shows a Google sign-in button and runs the sign-in flow through Google Play
 * services. onCreate builds the sign-in client and wires the button. A click launches the client's
 * sign-in intent, and the returned result comes back through onActivityResult to
 * handleSignInResult. onStart logs whichever account is already signed in, or null.
 */
package com.brarilin.brarilin.banankipl.managers

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.brarilin.brarilin.banankipl.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleLoginManager : AppCompatActivity() {

    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Request code attached to the sign-in launch; onActivityResult handles only results whose
     * code equals this value.
     */
    private val RC_SIGN_IN = 9001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_login_manager)

        // configGoogle must run before the button listener can fire, because signIn reads the
        // client with !! and needs it to be set.
        configGoogle()
        setupGoogleButton()

    }

    override fun onStart() {
        super.onStart()

        checkForExistingUser()
    }

    private fun setupGoogleButton() {

        findViewById<SignInButton>(R.id.sign_in_button).setOnClickListener {
            signIn()
        }
    }


    private fun checkForExistingUser() {
        // Gives the last account signed in for this app on the device, or null when there is none;
        // a null is logged as the text "null" by the string template.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        Log.d("existing user", "${account}")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult rethrows a failed task's error as ApiException, which the catch turns into
            // a warning that carries the status code.
            val account = completedTask.getResult(ApiException::class.java)
        } catch (e: ApiException) {
            Log.w("google sing in", "signInResult:failed code=" + e.statusCode)
        }

    }

    private fun configGoogle() {
        // DEFAULT_SIGN_IN with requestEmail asks Google for the basic profile plus the email
        // address.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    private fun signIn() {
        val signInIntent = mGoogleSignInClient!!.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }
}
