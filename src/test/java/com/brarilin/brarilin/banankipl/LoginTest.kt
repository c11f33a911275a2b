/*
 * Robolectric tests of the login flows. They cover the choice screen, e-mail login, social login
 * through loginController, registration, profile setup, password reminder, the account page and
 * Google sign-in. Each test uses the stub backend and checks the screen the app moves to, the
 * dialog or toast message it shows, and what SaveSharedPreference and the stub then hold. Helpers
 * wait for asynchronous results by polling, for either a new dialog or a newly started activity.
 */
package com.brarilin.brarilin.banankipl

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brarilin.brarilin.banankipl.Login_LoginActivity.SaveSharedPreference
import com.brarilin.brarilin.banankipl.managers.GoogleLoginManager
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.common.SignInButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * This is a getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The Facebook SDK is initialized before every test, ahead of building any activity.
     */
    @Before
    fun facebookHost() = FacebookSdk.sdkInitialize(app)

    private fun <T : Activity> start(c: Class<T>): T = Robolectric.buildActivity(c).setup().get()

    /**
     * The latest dialog is recorded before the action, and the helper waits for a different one.
     * That way a dialog left from an earlier step is never read as this action's message.
     */
    private fun messageAfter(action: () -> Unit): String {
        val before = ShadowDialog.getLatestDialog()
        action()
        waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before } }
        // The cast fails the test if the newest dialog is not an AlertDialog.
        return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    private fun nextIntent(a: Activity, action: () -> Unit): Intent {
        action()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each intent is read once, and
        // earlier steps' intents must already have been taken.
        waitUntil { next = shadowOf(a).nextStartedActivity; next != null }
        return next!!
    }

    private fun startedAfter(a: Activity, action: () -> Unit) = nextIntent(a, action).component!!.className

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun loginChoiceOpensRegisterAndLogIn() {
        val a = start(LoginActivity::class.java)
        // Both clicks use one activity. Each check pops its own intent, so the second sees only
        // the login screen.
        assertEquals(RegisterActivity::class.java.name, startedAfter(a) { a.click(R.id.registerButton) })
        assertEquals(Login_LoginActivity::class.java.name, startedAfter(a) { a.click(R.id.loginButton) })
    }

    @Test
    fun emailLoginStoresProfileAndOpensAccountPage() {
        useBackend()
        val a = start(Login_LoginActivity::class.java)
        a.type(R.id.emailLoginPlaceholdere, "tester@example.com")
        a.type(R.id.passwordPlaceHolder, "secret1")
        assertEquals(LogedInPageActivity::class.java.name, startedAfter(a) { a.click(R.id.normalLoginButton) })
        val u = Backend.user("tester@example.com")!!
        // The stub user's bananas and level come back from storage as the strings "1200" and "2".
        assertEquals(listOf("Tester", u.token, "1200", "2"), listOf(SaveSharedPreference.getUserName(a),
            SaveSharedPreference.token(a), SaveSharedPreference.getUserBananas(a), SaveSharedPreference.getUserLevel(a)))
    }

    @Test
    fun wrongPasswordShowsServerErrorThenRemindOrRetryWork() {
        useBackend()
        val a = start(Login_LoginActivity::class.java)
        a.type(R.id.emailLoginPlaceholdere, "tester@example.com")
        a.type(R.id.passwordPlaceHolder, "wrong")
        // The server's error reaches the dialog unchanged, the button shows again for a retry, and
        // the empty stored name shows that nothing was saved.
        assertEquals("Wrong e-mail address or password.", messageAfter { a.click(R.id.normalLoginButton) })
        assertEquals(View.VISIBLE, a.findViewById<Button>(R.id.normalLoginButton).visibility)
        assertEquals("", SaveSharedPreference.getUserName(a))
        // The same activity can still open the reminder screen and then log in once the password
        // is corrected.
        assertEquals(RemaindPasswordActivity::class.java.name, startedAfter(a) { a.click(R.id.goToRemindButton) })
        a.type(R.id.passwordPlaceHolder, "secret1")
        assertEquals(LogedInPageActivity::class.java.name, startedAfter(a) { a.click(R.id.normalLoginButton) })
    }

    @Test
    fun unreachableServerShowsTryAgainOnEmailAndSocialLoginSetupAndRemindPassword() {
        useBackend()
        // The login runs while the stub is reachable; only afterwards is the host swapped to an
        // unresolvable one.
        logIn("marek@example.com")
        MainActivity.baseUrlControll = "nowhere.invalid"
        val tryAgain = app.getString(R.string.try_again_later)
        val a = start(Login_LoginActivity::class.java)
        val button = a.findViewById<Button>(R.id.normalLoginButton)
        assertEquals(tryAgain, messageAfter { a.click(R.id.normalLoginButton) })
        // After the failure the button is visible again and the loading mask is hidden.
        assertEquals(View.VISIBLE to View.INVISIBLE, button.visibility to a.findViewById<View>(R.id.hiderMaskLogin).visibility)
        // A failed social login reports through a toast rather than a dialog, so the test waits
        // for the button to show again.
        a.loginController("fb-anna", "fb")
        waitUntil { button.visibility == View.VISIBLE }
        assertEquals(tryAgain, ShadowToast.getTextOfLatestToast())

        val setup = start(SetUpUserInfoActivity::class.java)
        setup.click(R.id.chooseFemale)
        setup.type(R.id.nicknamePlaceholder, "Kong")
        setup.findViewById<CheckBox>(R.id.termsCheckBox).isChecked = true
        // The setup form is filled validly, so the only error left is the failed request.
        assertEquals(tryAgain, messageAfter { setup.click(R.id.setUserInfoSendButton) })
        val remind = start(RemaindPasswordActivity::class.java)
        assertEquals(tryAgain, messageAfter { remind.click(R.id.remindPasswordButton) })
    }

    @Test
    fun socialLoginOpensSetupForNewAccountAndAccountPageForKnownOne() {
        useBackend()
        val login = start(Login_LoginActivity::class.java)
        // An unknown Facebook id leads to profile setup, and the stored token must be the token
        // the stub gave the new account.
        assertEquals(SetUpUserInfoActivity::class.java.name, startedAfter(login) { login.loginController("fb-new-person", "fb") })
        val id = SaveSharedPreference.getUserId(app)!!
        assertEquals(Backend.userById(id)!!.token, SaveSharedPreference.token(app))
        // A known Google id goes straight to the account page and stores that account's name.
        assertEquals(LogedInPageActivity::class.java.name, startedAfter(login) { login.loginController("google-marek", "google") })
        assertEquals("Marek", SaveSharedPreference.getUserName(app))

        val register = start(RegisterActivity::class.java)
        assertEquals(LogedInPageActivity::class.java.name, startedAfter(register) { register.loginController("fb-anna", "fb") })
        assertEquals("Anna", SaveSharedPreference.getUserName(app))
        assertEquals(SetUpUserInfoActivity::class.java.name, startedAfter(register) { register.loginController("google-new", "google") })
        // A new Google account clears the stored name to "" before setup.
        assertEquals("", SaveSharedPreference.getUserName(app))
    }

    @Test
    fun registerCreatesAccountAndOpensSetup() {
        useBackend()
        val a = start(RegisterActivity::class.java)
        a.type(R.id.emailPlaceholdereRegister, "new@example.com")
        a.type(R.id.reEmailPlaceholdereRegister, "new@example.com")
        assertEquals(SetUpUserInfoActivity::class.java.name, startedAfter(a) { a.click(R.id.registerButton) })
        // The stored token must be the one the stub issued for the new address.
        assertEquals(Backend.user("new@example.com")!!.token, SaveSharedPreference.token(a))
    }

    @Test
    fun registerChecksEmailsAndShowsServerError() {
        useBackend()
        val a = start(RegisterActivity::class.java)
        fun submit(mail: String, again: String) = messageAfter {
            a.type(R.id.emailPlaceholdereRegister, mail)
            a.type(R.id.reEmailPlaceholdereRegister, again)
            a.click(R.id.registerButton)
        }
        // An empty second field gives the same message as both fields empty.
        assertEquals("Enter your e-mail address to register", submit("", ""))
        assertEquals("Enter your e-mail address to register", submit("new@example.com", ""))
        // Length is checked before equality: "a@b" and "a@bc" differ, yet the short-address
        // message wins.
        assertEquals("email address is to short", submit("a@b", "a@bc"))
        assertEquals("The email addresses you entered are not the same!", submit("new@example.com", "new@example.org"))
        // Only input that passes the local checks reaches the server, which reports the existing
        // account.
        assertEquals("An account with this e-mail address already exists.", submit("tester@example.com", "tester@example.com"))
    }

    @Test
    fun setupChecksGenderNicknameTermsInOrderThenStoresNickname() {
        useBackend()
        logIn("marek@example.com")
        val a = start(SetUpUserInfoActivity::class.java)
        val terms = a.findViewById<CheckBox>(R.id.termsCheckBox)
        fun send(nick: String, accept: Boolean) = messageAfter {
            a.type(R.id.nicknamePlaceholder, nick); terms.isChecked = accept; a.click(R.id.setUserInfoSendButton)
        }
        // The order of checks is gender, then nickname, then terms, then the server. A valid
        // nickname and accepted terms still give the gender message first.
        assertEquals("Choose gender.", send("Kong", true))
        a.click(R.id.chooseMale)
        // With both nickname and terms missing, only the nickname message shows.
        assertEquals("Enter your nickname.", send("", false))
        assertEquals("You need accept Terms&Conditions.", send("Kong", false))
        // The nickname taken message comes from the server after every local check has passed.
        assertEquals("The nickname Anna is taken.", send("Anna", true))
        val link = nextIntent(a) { a.click(R.id.openTermsAndCButton) }
        // The terms button starts an ACTION_VIEW intent for the terms page instead of an in-app
        // screen.
        assertEquals(Intent.ACTION_VIEW to "https://www.brarilin.com/terms-of-service/", link.action to link.dataString)

        a.type(R.id.nicknamePlaceholder, "Kong")
        assertEquals(LogedInPageActivity::class.java.name, startedAfter(a) { a.click(R.id.setUserInfoSendButton) })
        assertEquals("Kong", SaveSharedPreference.getUserName(a))
        // The stub account now holds the new nickname and the chosen sex.
        assertEquals("Kong" to "male", Backend.user("marek@example.com")!!.let { it.name to it.sex })
    }

    @Test
    fun remindPasswordMailsKnownAddressAndShowsServerErrorOtherwise() {
        useBackend()
        val a = start(RemaindPasswordActivity::class.java)
        a.type(R.id.emailRemaindPlaceHolder, "anna@example.com")
        assertEquals(a.getString(R.string.check_email), messageAfter { a.click(R.id.remindPasswordButton) })
        // The last mail the stub sent to that address must contain the expected text.
        assertTrue(Backend.mailsTo("anna@example.com").last().contains("banana22"))
        a.type(R.id.emailRemaindPlaceHolder, "nobody@example.com")
        // An unknown address gets the server's message in the same dialog.
        assertEquals("There is no account with this e-mail address.", messageAfter { a.click(R.id.remindPasswordButton) })
    }

    @Test
    fun accountPageShowsStoredProfileAndOpensRecommend() {
        useBackend()
        logIn("anna@example.com")
        val a = start(LogedInPageActivity::class.java)
        val shown = listOf(R.id.nicknameAccount, R.id.emailAccount, R.id.bananasView, R.id.expView)
            .map { a.findViewById<TextView>(it).text.toString() }
        // The stored profile is shown as text, with the numbers as plain strings.
        assertEquals(listOf("Anna", "anna@example.com", "5400", "7300"), shown)
        assertEquals(RecommendActivity::class.java.name, startedAfter(a) { a.click(R.id.recommendButton) })
    }

    @Test
    fun googleSignInButtonStartsGoogleIntentAndFailedResultIsOnlyLogged() {
        val a = start(GoogleLoginManager::class.java)
        val button = a.findViewById<SignInButton>(R.id.sign_in_button)
        (button.getChildAt(0) as View).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        // 9001 is the request code the sign-in intent is started with.
        assertEquals(9001, started.requestCode)
        assertEquals(SignInHubActivity::class.java.name, started.intent.component!!.className)
        // The intent must resolve to an activity in the test's package manager, so a real device
        // could open it.
        assertNotNull(app.packageManager.resolveActivity(started.intent, 0))
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        // A cancelled result with no data is only written to the log under the "google sing in"
        // tag, and the activity stays open.
        assertTrue(ShadowLog.getLogsForTag("google sing in").any { it.msg.startsWith("signInResult:failed code=") })
        assertFalse(a.isFinishing)
    }
}
