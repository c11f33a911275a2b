/*
 * Receives the Facebook login button's result for RegisterActivity. On success the access token
 * string goes to activity.loginController with platform "fb", which exchanges it with the server;
 * a null result or null token does nothing. Cancel is only logged. On error, if a token is still
 * cached, its granted permissions are revoked with a DELETE to /me/permissions/, then the local
 * token is cleared, the SDK logs out and the screen closes.
 */
package com.brarilin.brarilin.banankipl

import android.util.Log
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookLoginCallback(internal val activity: RegisterActivity):FacebookCallback<LoginResult>{
    override fun onSuccess(loginResult: LoginResult?) {
        Log.d("facebook login", "succes");
        val access_token  = loginResult?.accessToken?.token;
        if (access_token != null) {
            activity.loginController(access_token,"fb");
        };
    }
    override fun onCancel() {
        Log.d("Facebook Login", "Facebook onCancel.");
    }
    override fun onError(exception: FacebookException) {
        Log.d("Facebook Login", "Facebook onError.");
        // Without a cached token the error path ends here, leaving the user on the screen with no
        // message.
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, object : GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse) {
                    // Runs whatever the DELETE response was, so the local logout and finish happen
                    // even if the revoke failed.
                    AccessToken.setCurrentAccessToken(null)
                    LoginManager.getInstance().logOut()
                    activity.finish();
                }
            }).executeAsync()
        }
    }
}
