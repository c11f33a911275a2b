/*
 * Drives MainActivity under Robolectric against the stub backend and checks its main list: the
 * game sync with SQLite and the stored sync time, the slider, the fun-zone tab and its search, the
 * failure paths, and the looping slider and sticky-view checks. startMainList builds the activity
 * and blocks until both game lists have arrived. boundRow binds a throwaway row so its views can
 * be read or clicked without scrolling. Several checks read MainActivity's static arrays, so these
 * are cleared before a start that must be observed afresh.
 */
package com.brarilin.brarilin.banankipl

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brarilin.brarilin.banankipl.controllers.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Backend
import java.time.Duration

/** Starts MainActivity (logged in as [mail] if given) and waits for both of its lists. */
internal fun startMainList(games: Int = 6, mail: String? = null): MainActivity {
    // Logging in is optional; the country preference is set to the stub host before logIn writes
    // the session.
    if (mail != null) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
            .putString("country", Backend.HOST).commit()
        logIn(mail)
    }
    // gamesToDownloadArray is static and keeps the previous start's games; without clearing it the
    // wait below could pass before this activity has downloaded anything.
    MainActivity.gamesToDownloadArray.clear()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Both conditions are needed: the download list fills from the server reply and gamesArray
    // from the stored games. games is the expected stored count, e.g. 5 after one of six games is
    // withdrawn.
    waitUntil { MainActivity.gamesToDownloadArray.isNotEmpty() && main.gamesArray.size == games }
    return main
}

/** Binds a fresh view for the row, as the RecyclerView would, and returns it. */
internal fun boundRow(list: RecyclerView, position: Int): View {
    // Throws if the list has no adapter yet. A new holder is made on each call, so the returned
    // view is not one of the rows on screen.
    val adapter = list.adapter!!
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

@RunWith(RobolectricTestRunner::class)
class MainListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)

    /** gameId -> (row id, bananas) as stored in SQLite. */
    private fun storedRows(): Map<String, Pair<Int, Int>> {
        // Column 13 holds the game id, 0 the row id and 7 the bananas; keeping the row id in the
        // value lets a test tell an untouched row from one deleted and inserted again.
        val c = SqlLiteDatabaseManager(app).getData()
        val rows = HashMap<String, Pair<Int, Int>>()
        while (c.moveToNext()) rows[c.getString(13)] = c.getInt(0) to c.getInt(7)
        c.close()
        return rows
    }

    private fun title(list: RecyclerView, position: Int) = boundRow(list, position).findViewById<TextView>(R.id.titleLayout).text.toString()

    /**
     * The resource id that Robolectric's shadow recorded for the category icon drawable.
     */
    private fun categoryIcon(list: RecyclerView, position: Int) =
        shadowOf(boundRow(list, position).findViewById<ImageView>(R.id.categoryImage1).drawable).createdFromResId

    private fun showFunZone(main: MainActivity): RecyclerView {
        val list = main.findViewById<RecyclerView>(R.id.mainListView)
        // The fun-zone button lives in the header at position 0; the 300 ms idle lets the tab
        // switch run its posted work before the list is read.
        boundRow(list, 0).findViewById<Button>(R.id.funZoneButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return list
    }

    @Test
    fun gamesSyncAppliesAddUpdateRemoveAndSendsTimeBack() {
        useBackend()
        val list = startMainList(6).findViewById<RecyclerView>(R.id.mainListView)
        assertEquals(listOf("201", "202"), MainActivity.gamesToDownloadArray.map { it.id }) // the iOS-only game is left out
        // Rows 1-2 are the games to download (Monkey Kart: "sport"), the stored games follow ("action,family").
        assertEquals(R.drawable.iconsport, categoryIcon(list, 1))
        assertEquals(R.drawable.iconaction, categoryIcon(list, 3))
        // The sync time from the first reply is stored under "time".
        assertEquals(1717700000, prefs.getInt("time", 0))
        assertEquals(listOf("102", "105", "101", "103", "106"), MainActivity.sliderGamesArray.map { it.gameId })
        val before = storedRows()

        // Between the two starts the stub sets game 106 to 2000 bananas and withdraws 104,
        // returning the new sync time.
        Backend.changeGame("106", 2000)
        val time = Backend.withdrawGame("104")
        startMainList(5)
        val after = storedRows()
        assertEquals(time, prefs.getInt("time", 0))
        assertEquals(setOf("101", "102", "103", "105", "106"), after.keys)
        assertEquals(2000, after["106"]!!.second)
        // The stored time was sent back, so only the changed game was rewritten.
        for (id in listOf("101", "102", "103", "105")) assertEquals(before[id], after[id])
        // Game 106, now at 2000 bananas, leads the slider; the other four keep their earlier
        // order.
        assertEquals(listOf("106", "102", "105", "101", "103"), MainActivity.sliderGamesArray.map { it.gameId })
    }

    @Test
    fun sliderTakesFiveAgainWhenTheCatalogueGrowsBack() {
        useBackend()
        Backend.withdrawGame("104")
        Backend.withdrawGame("106")
        // With two of the six games withdrawn, the slider and PAGES hold all four.
        startMainList(4)
        assertEquals(4, MainActivity.sliderGamesArray.size)
        assertEquals(4, MainActivity.PAGES)

        // After reset all six games return, and both values stop at five again.
        Backend.reset()
        startMainList(6)
        assertEquals(5, MainActivity.sliderGamesArray.size)
        assertEquals(5, MainActivity.PAGES)
    }

    @Test
    fun withoutNetworkMainActivityCloses() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the connectivity check fail, so setup finishes the activity
        // at once.
        shadowOf(cm).setActiveNetworkInfo(null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
    }

    @Test
    fun funZoneTabListsTheBundledGamesAndOpensOneInTheWebView() {
        useBackend()
        val main = startMainList(6)
        val list = showFunZone(main)
        // The header plus the four fun-zone games.
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals("Banana Jump", title(list, 1))

        // Row 1 is the first game; its click starts WebViewActivity with the game's link and name
        // as extras.
        boundRow(list, 1).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://app.rewards-hub.example/funzone/banana-jump/", web.getStringExtra("link"))
        assertEquals("Banana Jump", web.getStringExtra("name"))

        boundRow(list, 0).findViewById<Button>(R.id.gamesButton).performClick()
        // Back on the games tab: the header, the two games to download and the six stored games.
        assertEquals(1 + 2 + 6, list.adapter!!.itemCount)
    }

    @Test
    fun funZoneSearchShowsMatchesOrTheNoGamesDialogAndTheFullList() {
        useBackend()
        val main = startMainList(6)
        val list = showFunZone(main)
        // The query is upper case and still matches, so the match ignores case; the header plus
        // the one match gives two rows.
        boundRow(list, 0).findViewById<SearchView>(R.id.searchBar).setQuery("MONKEY", true)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Monkey Puzzle", title(list, 1))

        // The sticky copy of the search bar, with no match.
        main.findViewById<SearchView>(R.id.fakeSearchBar).setQuery("chess", true)
        // When nothing matches, a dialog is shown and the list returns to the header and all four
        // games.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Unfortunately no games found!", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    fun failedStartRequestsShowTheStoredGamesWithoutTheMask() {
        useBackend()
        startMainList(6)
        // With api/mobile failing, the games stored by the first start are shown, the mask is
        // hidden and a try-again dialog appears.
        Backend.fail("api/mobile")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.hiderMaskMain).visibility == View.INVISIBLE }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.try_again_later), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        Backend.fail("api") // no domain: nothing but the stored games
        // Cleared so the downloads from the earlier starts cannot count; the list is then the
        // header plus the six stored games.
        MainActivity.gamesToDownloadArray.clear()
        val offline = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { offline.findViewById<View>(R.id.hiderMaskMain).visibility == View.INVISIBLE }
        assertEquals(1 + 6, offline.findViewById<RecyclerView>(R.id.mainListView).adapter!!.itemCount)
    }

    @Test
    fun sliderAndStickyLoopsRunOneAtATimeAndEndWithTheScreen() {
        useBackend()
        startMainList(6)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        val list = main.findViewById<RecyclerView>(R.id.mainListView)
        val looper = shadowOf(Looper.getMainLooper())
        fun header() = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The header must be bound before its pager can be read, and the pager gets children only
        // once its pages are built.
        waitUntil { main.gamesArray.size == 6 && list.findViewHolderForAdapterPosition(0) != null }
        val gamesPager = header().findViewById<ViewPager>(R.id.sliderPlace)
        waitUntil { gamesPager.childCount > 0 }

        // A tap on a slide before the games are there opens nothing.
        MainActivity.sliderGamesArray.clear()
        gamesPager.getChildAt(0).performClick()
        assertNull(shadowOf(main).nextStartedActivity)

        header().findViewById<Button>(R.id.funZoneButton).performClick()
        looper.idleFor(Duration.ofMillis(300))
        // Switching tabs rebinds the header with a new pager; waiting for a different instance
        // makes sure the fun-zone pager is the one observed.
        waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ViewPager>(R.id.sliderPlace) != gamesPager }
        val funZonePager = header().findViewById<ViewPager>(R.id.sliderPlace)
        val before = gamesPager.currentItem to funZonePager.currentItem
        // Over nine seconds the fun-zone pager moves two pages, while the games pager, whose
        // header was rebound, stays put.
        looper.idleFor(Duration.ofSeconds(9))
        assertEquals(before.first, gamesPager.currentItem) // the games header's loop ended with its bind
        assertEquals(before.second + 2, funZonePager.currentItem)

        // Dragging starts the sticky-view check; idle ends it.
        val sticky = main.findViewById<View>(R.id.fakeStickyView)
        // Dragging starts the repeating sticky-view check and idle stops it; flipping the
        // visibility afterwards and waiting a second shows that no check runs to set it back.
        main.CustomScrollListener().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING)
        looper.idleFor(Duration.ofMillis(300))
        main.CustomScrollListener().onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE)
        val shown = sticky.visibility
        sticky.visibility = if (shown == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        looper.idleFor(Duration.ofSeconds(1))
        assertNotEquals(shown, sticky.visibility)

        // Once the activity is destroyed, the fun-zone pager no longer advances.
        screen.pause().stop().destroy()
        val last = funZonePager.currentItem
        looper.idleFor(Duration.ofSeconds(9))
        assertEquals(last, funZonePager.currentItem)
    }
}
