/*
 * Checks the navigation drawer, using SupportActivity as its host. It covers the logged-out menu
 * and its colours, the logged-in menu with a user header refreshed from the server and two
 * web-page items, and the forced log-out after an expired session or a reply that is not JSON.
 * assertLogOutDialog holds the steps these share: it waits for the dialog, confirms it, and checks
 * that the stored name and token are cleared and the splash screen starts.
 */
package com.brarilin.brarilin.banankipl

import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brarilin.brarilin.banankipl.Login_LoginActivity.SaveSharedPreference
import com.brarilin.brarilin.banankipl.controllers.WebViewActivity
import com.google.android.material.navigation.NavigationView
import com.joooonho.SelectableRoundedImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Backend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SideMenuTest {
    /**
     * A getter, so each access reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun NavigationView.visibleItems(): List<MenuItem> =
        (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }

    @Test
    fun loggedOutMenuOffersOnlyLogInInThemeColours() {
        val a = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val nav = a.findViewById<NavigationView>(R.id.nav_view)
        // Only the log-in item is visible, and there is no header while logged out.
        assertEquals(listOf(R.id.nav_login), nav.visibleItems().map { it.itemId })
        assertEquals(0, nav.headerCount)
        a.onNavigationItemSelected(nav.menu.findItem(R.id.nav_login))
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val colours = nav.itemTextColor!!
        // Checked items use one colour and other enabled items another.
        assertEquals(Color.parseColor("#88c146"), colours.getColorForState(intArrayOf(android.R.attr.state_checked), 0))
        assertEquals(Color.parseColor("#5d5d5d"), colours.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
    }

    @Test
    fun loggedInMenuShowsFreshUserHeaderAndWebPages() {
        useBackend()
        logIn("tester@example.com")
        // The balance is set to 0, so waiting for 1200 proves the menu fetched fresh user data.
        SaveSharedPreference.setNumberOfBananas(app, "0")
        val a = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val nav = a.findViewById<NavigationView>(R.id.nav_view)
        waitUntil { SaveSharedPreference.getUserBananas(app) == "1200" && nav.visibleItems().any { it.title == "Support" } }
        // Extra idle time lets the header views fill after the data arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The two page items come last and have id 0; the six fixed items keep their ids.
        assertEquals(listOf(R.id.nav_mainPage, R.id.nav_prizes, R.id.nav_Alerts, R.id.nav_account, R.id.nav_offerBox,
            R.id.nav_funZone, 0, 0), nav.visibleItems().map { it.itemId })
        assertEquals(1, nav.headerCount)
        assertEquals(listOf("Regulamin", "Support"), nav.visibleItems().drop(6).map { it.title.toString() })
        val header = listOf(R.id.nicknameSideMenu, R.id.emailSideMenu, R.id.numberOfBananaSideMenu, R.id.numberOfExpSideMenu)
            .map { nav.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Tester", "tester@example.com", "1200", "2450/3000"), header)
        assertEquals(45, nav.findViewById<ProgressBar>(R.id.progressBarSideMenu).progress)
        assertNotNull(nav.findViewById<SelectableRoundedImageView>(R.id.avatarImageSideMenu).drawable)

        // The last visible item is Support; it opens WebViewActivity with its title and the host's
        // page link.
        a.onNavigationItemSelected(nav.visibleItems().last())
        val page = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("Support" to "https://${Backend.HOST}/pages/support", page.getStringExtra("name") to page.getStringExtra("link"))
    }

    @Test
    fun expiredSessionForcesLogOut() {
        useBackend()
        logIn("tester@example.com")
        Backend.reset() // the server forgets the stored session token
        assertLogOutDialog("Your session has expired. Please log in again.")
    }

    @Test
    fun authReplyThatIsNotJsonShowsTryAgainAndLogsOut() {
        useBackend()
        logIn("tester@example.com")
        MainActivity.baseUrlControll = "${Backend.HOST}/pages/support?" // every call gets the support page's HTML
        assertLogOutDialog("Something went wrong. Please try again later.")
        MainActivity.baseUrlControll = Backend.HOST
    }

    private fun assertLogOutDialog(message: String) {
        val a = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(message, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the dialog logs out, and the looper is idled so the posted steps run before
        // the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After log-out the name and token are both empty strings, and the splash screen is
        // started.
        assertEquals("", SaveSharedPreference.getUserName(app))
        assertEquals("", SaveSharedPreference.token(app))
        assertEquals(SplashActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
