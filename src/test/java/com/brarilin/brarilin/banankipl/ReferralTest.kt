/*
 * Checks the referral screens against the stub backend. These are the recommend screen's link, its
 * clipboard copy and the screens and share targets it opens, plus the monthly ranking list with
 * trophies for the top three, the ranking error reply, and the support screen's drawer on back.
 * signUpWithFacebook adds a fourth account with no referrals, so the ranking has a row below the
 * trophy places.
 */
package com.brarilin.brarilin.banankipl

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class ReferralTest {
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** A new account (no referrals) made through the Facebook token endpoint, as a social login does. */
    private fun signUpWithFacebook(token: String) =
        (URL("https://${Backend.HOST}/auth/fb/token/$token").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.close()
            inputStream.use { it.readBytes() }
        }

    @Test
    fun recommendShowsThePaddedLinkCopiesItAndOpensItsScreens() {
        useBackend()
        logIn("tester@example.com")
        val screen = Robolectric.buildActivity(RecommendActivity::class.java).setup().get()
        // The logged-in tester's link, both as shown and as copied.
        val link = "https://app.rewards-hub.example/r/00000001/"
        assertEquals(link, screen.findViewById<TextView>(R.id.copyLinkPlaceholder).text.toString())

        screen.findViewById<View>(R.id.copyLinkButton).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Link copied to the clipboard.", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.infoButton).performClick()
        val info = shadowOf(screen).nextStartedActivity
        assertEquals(InfoAbautRecommendActivity::class.java.name, info.component!!.className)
        Robolectric.buildActivity(InfoAbautRecommendActivity::class.java, info).setup()
        screen.findViewById<View>(R.id.rankingButton).performClick()
        assertEquals(RankingActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Both share buttons open the same browser address.
        for (share in listOf(R.id.sendToFriendLinkButton, R.id.shareLinkButton)) {
            screen.findViewById<View>(share).performClick()
            assertOpenedInBrowser(screen, "https://www.facebook.com/")
        }
    }

    @Test
    fun rankingShowsTrophiesForTheFirstThreePlacesAndAHeaderWithDateAndInfo() {
        useBackend()
        logIn("tester@example.com")
        // The new account supplies the fourth player, with zero bananas.
        signUpWithFacebook("fb-newcomer")
        val screen = Robolectric.buildActivity(RankingActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.rankingListView)
        waitUntil { list.adapter != null }
        // The header plus four players.
        assertEquals(5, list.adapter.count)
        val header = list.adapter.getView(0, null, list)
        // The header date is the last day of the current month, worked out here the same way.
        assertEquals(LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()).toString(), text(header, R.id.rankDate))
        assertEquals("3", text(header, R.id.infoText)) // the tester's own place

        val rows = (1..4).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf("Anna", "Marek", "Tester", "Player 4"), rows.map { text(it, R.id.rankNameTextView) })
        assertEquals(listOf("500", "300", "100", "0"), rows.map { text(it, R.id.rankNumberOfBananas) })
        // A row with no drawable counts as 0, so the fourth row expects no trophy.
        assertEquals(listOf(R.drawable.firstplace, R.drawable.secondplace, R.drawable.thirdplace, 0),
            rows.map { r -> r.findViewById<ImageView>(R.id.rankImage).drawable?.let { shadowOf(it).createdFromResId } ?: 0 })
        // The top three places show a trophy and empty place text; the fourth shows only its
        // number.
        assertEquals(listOf("", "", "", "4"), rows.map { text(it, R.id.rankplaceText) })
    }

    @Test
    fun rankingErrorReplyIsShownAsItCame() {
        useBackend()
        // No one is logged in here, so the stub replies with an error body that the dialog shows
        // as raw JSON, and no adapter is set.
        val screen = Robolectric.buildActivity(RankingActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("{\"error\":\"Log in first.\"}", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(screen.findViewById<ListView>(R.id.rankingListView).adapter)
    }

    @Test
    fun supportIsADrawerScreenWithItsTitleWhereBackOpensTheDrawer() {
        val screen = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        assertEquals("Support", screen.findViewById<TextView>(R.id.myTittle).text.toString())
        val drawer = screen.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Back opens the drawer instead of finishing the screen.
        screen.onBackPressed()
        repeat(50) { // Robolectric does not draw, so the drawer's slide is stepped by hand
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(screen.isFinishing)
    }
}
