/*
 * Covers the reward screens against the stub backend. These are quests shown as completed or with
 * a link, the retry and unreachable-server dialogs, prize categories and claims that change the
 * user's bananas, alerts, offer-box cards and fun-zone links that need a login, adapters given
 * rows with no image, and a claim made with the SDK level forced below Lollipop. Dialogs are read
 * from Robolectric's record of shown dialogs, so nthDialogMessage(n) waits until the n-th one of
 * the test exists. firstRow borrows FunZoneActivity's list to bind any adapter's first row.
 */
package com.brarilin.brarilin.banankipl

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.adapters.FunZoneAdapter
import com.brarilin.brarilin.banankipl.adapters.GamesAdapter
import com.brarilin.brarilin.banankipl.adapters.PrizesAdapter
import com.brarilin.brarilin.banankipl.adapters.PrizesListAdapter
import com.brarilin.brarilin.banankipl.models.FunZoneItem
import com.brarilin.brarilin.banankipl.models.FunZoneResponse
import com.brarilin.brarilin.banankipl.models.Offers
import com.brarilin.brarilin.banankipl.models.Prize
import com.brarilin.brarilin.banankipl.models.PrizeCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class RewardsTest {
    /**
     * The message that each failed load in these tests shows.
     */
    private val tryAgain = "Something went wrong. Please try again later."

    private fun row(list: RecyclerView, i: Int): View {
        // A holder exists only once the list has laid out that position, so this waits for it
        // instead of reading at once.
        waitUntil { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Every shown dialog is cast to AlertDialog; any other dialog type would throw here.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().map { it as AlertDialog }

    private fun message(d: AlertDialog) = d.findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun nthDialogMessage(n: Int): String {
        // n counts from 1 over all dialogs shown so far in the test, earlier ones included.
        waitUntil { dialogs().size >= n }
        return message(dialogs()[n - 1])
    }

    /** The first row of the adapter made for a started screen, bound in that screen's list. */
    private fun firstRow(adapter: (FunZoneActivity) -> RecyclerView.Adapter<*>): View {
        // The activity only hosts a RecyclerView; its own adapter is replaced by the one under
        // test.
        val screen = Robolectric.buildActivity(FunZoneActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.funZoneRecyclerView)
        list.adapter = adapter(screen)
        return row(list, 0)
    }

    /**
     * One category holding one 800-banana prize; image is null or a URL.
     */
    private fun gadgets(image: String?) = PrizeCategory("Gadgets", null, "item", listOf(Prize("21", "T-shirt", "", 800, image)))

    @Test
    fun questsListAndroidOffersAsCompletedOrWithALinkButton() {
        useBackend()
        logIn("anna@example.com")
        val screen = Robolectric.buildActivity(GamesActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rev_v_games)
        waitUntil { list.adapter != null }
        assertEquals(2, list.adapter!!.itemCount) // the iOS-only offer is left out
        val kart = row(list, 0)
        val primates = row(list, 1)
        assertEquals("Monkey Kart", text(kart, R.id.row_games_view_name))
        assertEquals("Get", text(kart, R.id.row_games_view_button_text))
        assertEquals("Starship Primates", text(primates, R.id.row_games_view_name))
        assertEquals("Completed", text(primates, R.id.row_games_view_button_text))

        // A completed offer's button starts nothing; the other opens its store link in the
        // browser.
        primates.findViewById<View>(R.id.row_games_view_get_button).performClick()
        assertNull(shadowOf(screen).nextStartedActivity)
        kart.findViewById<View>(R.id.row_games_view_get_button).performClick()
        assertOpenedInBrowser(screen, "https://play.google.com/store/apps/details?id=example.monkeykart&referrer=bananki")
    }

    @Test
    fun questsErrorReplyShowsRetryDialogWhoseOkLoadsAgain() {
        useBackend()
        logIn("anna@example.com")
        Backend.reset() // the server forgets the stored session: api/apps/ answers {"error"}
        val screen = Robolectric.buildActivity(GamesActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rev_v_games)
        // The error reply leaves the list without an adapter and shows the try-again dialog.
        waitUntil { dialogs().any { message(it) == tryAgain } }
        assertNull(list.adapter)

        // With a session again, OK on that dialog repeats the load and the second offer shows as
        // completed.
        logIn("anna@example.com")
        dialogs().first { message(it) == tryAgain }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter != null }
        assertEquals("Completed", text(row(list, 1), R.id.row_games_view_button_text))
    }

    @Test
    fun unreachableServerShowsTryAgainOnQuestsOffersPrizesAndAlertsAndStopsTheirLoading() {
        useBackend()
        logIn("anna@example.com")
        // A .invalid host name never resolves, so the requests of all four screens fail.
        MainActivity.baseUrlControll = "nowhere.invalid"
        val loading = listOf(GamesActivity::class.java to R.id.progress_bar_activity_games,
            OfferBox::class.java to R.id.progress_bar_offer_box,
            PrizesActivity::class.java to R.id.progress_bar_activity_prizes, AlertsActivity::class.java to R.id.hiderMaskAlerts)
        // Each screen adds one more dialog, so screen i's message is dialog i+1. Its loading view
        // must then be anything but visible.
        loading.forEachIndexed { i, (screen, id) ->
            val shown = Robolectric.buildActivity(screen).setup().get()
            assertEquals(screen.simpleName, tryAgain, nthDialogMessage(i + 1))
            assertNotEquals(screen.simpleName, View.VISIBLE, shown.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun prizeCategoryOpensItsPrizesAndClaimingShowsTheServersMessage() {
        useBackend()
        val mail = logIn("tester@example.com").mail
        val prizes = Robolectric.buildActivity(PrizesActivity::class.java).setup().get()
        val categories = prizes.findViewById<RecyclerView>(R.id.prizesListViewView)
        waitUntil { categories.adapter != null }
        assertEquals(listOf("Gift cards", "Gadgets"), (0..1).map { text(row(categories, it), R.id.prize_category_name) })

        row(categories, 1).performClick()
        val next = shadowOf(prizes).nextStartedActivity
        assertEquals(PrizesListActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(PrizesListActivity::class.java, next).setup().get()
        assertEquals("Gadgets", screen.findViewById<TextView>(R.id.myTittleBack).text.toString())
        val shirt = row(screen.findViewById(R.id.prizesListRecyclerView), 0)
        assertEquals("T-shirt", text(shirt, R.id.prizes_rec_v_name))
        assertEquals("800", text(shirt, R.id.prizes_rec_v_price))

        // The first claim of 800 leaves the tester with 400, so the balance was 1200, and the
        // server's order message is shown.
        shirt.findViewById<View>(R.id.get_prize_icon).performClick()
        assertTrue(nthDialogMessage(1).startsWith("Order #1 placed"))
        assertEquals(400, Backend.user(mail)!!.bananas)
        shirt.findViewById<View>(R.id.get_prize_icon).performClick() // 400 left, the shirt costs 800
        assertTrue(nthDialogMessage(2).startsWith("Not enough bananas"))
        // A refused claim leaves the balance unchanged.
        assertEquals(400, Backend.user(mail)!!.bananas)
    }

    @Test
    fun alertsListTheUsersNotifications() {
        useBackend()
        logIn("anna@example.com")
        val screen = Robolectric.buildActivity(AlertsActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.alertsListView)
        waitUntil { list.adapter != null }
        assertEquals(1, list.adapter.count)
        assertEquals("Screenshot for Starship Primates accepted: +650 bananas.",
            text(list.adapter.getView(0, null, list), R.id.alertText))
        // The mask is hidden once the alerts are loaded.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.hiderMaskAlerts).visibility)
    }

    @Test
    fun offerBoxCardsInTheirColoursOpenTheLinkWithTheUserIdOnlyWhenLoggedIn() {
        useBackend()
        val screen = Robolectric.buildActivity(OfferBox::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.offerBoxRecyclerView)
        waitUntil { list.adapter != null }
        assertEquals(3, list.adapter.count) // a spacer row, then the two offers
        val cards = (1..2).map { list.adapter.getView(it, null, list) }
        // Each card takes its background colour from its offer.
        assertEquals(listOf(Color.parseColor("#f5a623"), Color.parseColor("#4a90e2")),
            cards.map { it.findViewById<CardView>(R.id.offerBox).cardBackgroundColor.defaultColor })
        val button = cards[1].findViewById<View>(R.id.offerBoxGoToOfferButton)

        // Logged out, the click shows a dialog and starts nothing; once marek is logged in, the
        // link opens with his user id, 3.
        button.performClick()
        assertEquals("You are not logged in.", nthDialogMessage(1))
        assertNull(shadowOf(screen).nextStartedActivity)
        logIn("marek@example.com")
        button.performClick()
        assertOpenedInBrowser(screen, "https://surveys.example/start?app=bananki&user=3")
    }

    @Test
    fun funZoneListsTheBundledGamesAndOpensOneWithTheSessionOnlyWhenLoggedIn() {
        useBackend()
        val screen = Robolectric.buildActivity(FunZoneActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.funZoneRecyclerView)
        // The adapter is checked with no wait, so the screen sets it during setup.
        assertEquals(4, list.adapter!!.itemCount)
        val game = row(list, 0)
        assertEquals("Banana Jump", text(game, R.id.name_textView))

        game.performClick()
        assertEquals("You are not logged in.", nthDialogMessage(1))
        assertNull(shadowOf(screen).nextStartedActivity)
        val user = logIn("tester@example.com")
        // The link carries the email, with @ encoded as %40, and the session token returned by
        // logIn.
        game.performClick()
        assertOpenedInBrowser(screen,
            "https://app.rewards-hub.example/funzone/banana-jump/?email=tester%40example.com&token=${user.token}")
    }

    @Test
    fun rowsWithoutAnImageAreListed() {
        // Each adapter gets one item with a null or empty image and must still bind its name.
        assertEquals("Banana Jump", text(firstRow { FunZoneAdapter(it, FunZoneResponse(mutableListOf(FunZoneItem("Banana Jump", "", null, false)))) }, R.id.name_textView))
        assertEquals("Monkey Kart", text(firstRow { GamesAdapter(it, listOf(Offers("Monkey Kart", null, "", null, 50, "android", "", 0))) }, R.id.row_games_view_name))
        assertEquals("Gadgets", text(firstRow { PrizesAdapter(it, listOf(gadgets(null))) }, R.id.prize_category_name))
        assertEquals("T-shirt", text(firstRow { PrizesListAdapter(it, gadgets(null)) }, R.id.prizes_rec_v_name))
    }

    @Test
    fun prizeIsClaimedOverHttpsOnADeviceOlderThanLollipop() {
        useBackend()
        val mail = logIn("tester@example.com").mail
        val shirt = firstRow { PrizesListAdapter(it, gadgets("https://${Backend.HOST}/img/prize21.png")) }
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to KitKat only around the click and restored in finally, so a failing
        // click cannot leave later tests on the old level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.KITKAT)
        try { shirt.findViewById<View>(R.id.get_prize_icon).performClick() }
        finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk) }
        // The claim still succeeds and takes 800 of the tester's bananas.
        assertTrue(nthDialogMessage(1).startsWith("Order #1 placed"))
        assertEquals(400, Backend.user(mail)!!.bananas)
    }
}
