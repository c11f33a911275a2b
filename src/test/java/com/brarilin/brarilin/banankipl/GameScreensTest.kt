/*
 * Robolectric tests of the screens reached from MainActivity's list, and of the upload, web-view
 * and prize screens. Most tests call useBackend, open MainActivity through openFromMainRow, tap a
 * row, and build the next activity from the intent that tap started, so extras reach it as they
 * would in the app. The upload tests drive UploadImage with a faked gallery result whose content
 * URI is backed by an in-memory PNG. The last test fills MainActivity.globalGamesArray itself and
 * checks that a reused prize row clears the icons left by its earlier binding.
 */
package com.brarilin.brarilin.banankipl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.controllers.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Backend
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class GameScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Taps row [position] of MainActivity's list and starts the [screen] it opens, with its intent. */
    private fun <T : Activity> openFromMainRow(position: Int, screen: Class<T>, mail: String? = null): T {
        // useBackend runs before MainActivity starts, so its lists load from the stub. A null mail
        // leaves the user logged out, as downloadViewAsksALoggedOutUserToLogIn relies on.
        useBackend()
        val main = startMainList(mail = mail)
        // Clicking the bound row fires the row's listener, and the activity it starts is recorded
        // by the shadow.
        boundRow(main.findViewById(R.id.mainListView), position).performClick()
        val next = shadowOf(main).nextStartedActivity
        // This fails at once if the row opened a different screen than the test expects.
        assertEquals(screen.name, next.component!!.className)
        // setup takes the new activity through creation to resume, so its onCreate has already
        // filled the views.
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    /** The text of the first row under the header of GameToDownloadView's list. */
    private fun firstRowText(view: GameToDownloadView, id: Int): String {
        val list = view.findViewById<ListView>(R.id.viewForLoadContent)
        // Position 1 skips the header at 0. Passing a null convertView inflates a fresh row.
        return list.adapter.getView(1, null, list).findViewById<TextView>(id).text.toString()
    }

    @Test
    fun downloadViewShowsQuestDescriptionMediaAndOpensThePlayLink() {
        // Row 1 is the first downloadable game, because row 0 of the main list is its header.
        val view = openFromMainRow(1, GameToDownloadView::class.java, "tester@example.com")
        val intent = view.intent
        // The quest tab is shown first, and its row must equal the "quest" extra that MainActivity
        // put into the intent.
        assertEquals(intent.getStringExtra("quest"), firstRowText(view, R.id.infoTextView))
        view.findViewById<Button>(R.id.descriptionButton).performClick()
        assertEquals(intent.getStringExtra("title"), firstRowText(view, R.id.descriptiontTextView))
        view.findViewById<Button>(R.id.mediaButton).performClick()
        // The media tab lists a header plus this stub game's two media entries.
        assertEquals(1 + 2, view.findViewById<ListView>(R.id.viewForLoadContent).adapter.count)

        val play = view.findViewById<Button>(R.id.playButton)
        // A logged-in user who has not completed the game sees "Download".
        assertEquals("Download", play.text.toString())
        play.performClick()
        assertOpenedInBrowser(view, intent.getStringExtra("playLink"))
    }

    @Test
    fun downloadViewAsksALoggedOutUserToLogIn() {
        val view = openFromMainRow(1, GameToDownloadView::class.java)
        // With no mail passed, the quest row holds the login prompt instead of the quest text.
        assertEquals("To perform tasks, log in or register.", firstRowText(view, R.id.infoTextView))
    }

    @Test
    fun gameWithAnAcceptedScreenshotShowsCompleted() {
        // Anna's screenshot for game 105 was accepted; download row 2 (id 202) points at that game.
        val view = openFromMainRow(2, GameToDownloadView::class.java, "anna@example.com")
        val play = view.findViewById<Button>(R.id.playButton)
        // The completed state also turns clicks off, so the play button does nothing.
        assertEquals("Completed", play.text.toString())
        assertFalse(play.isClickable)
    }

    @Test
    fun storedGameScreenShowsTheGameAndOpensUploadForIt() {
        // The header plus two downloadable rows put the first stored game at position 3.
        val game = openFromMainRow(1 + 2, GameActivity::class.java)
        assertEquals("Jungle Kong Run", game.findViewById<TextView>(R.id.myTittleBack).text.toString())
        assertEquals("500", game.findViewById<TextView>(R.id.bananasView).text.toString())
        assertEquals("250", game.findViewById<TextView>(R.id.expView).text.toString())

        game.findViewById<Button>(R.id.uploadScreenButton).performClick()
        val upload = shadowOf(game).nextStartedActivity
        assertEquals(UploadImage::class.java.name, upload.component!!.className)
        // "101" is the id of that first stored game, Jungle Kong Run.
        assertEquals("101", upload.getStringExtra("currentGameID"))
    }

    private fun pickAndUpload(gameId: String): String {
        // UploadImage gets the game id under the same extra key that GameActivity uses.
        val screen = Robolectric.buildActivity(UploadImage::class.java,
            Intent(app, UploadImage::class.java).putExtra("currentGameID", gameId)).setup().get()
        // Tapping the background starts the image picker for a result, which the next line takes
        // from the shadow.
        screen.findViewById<View>(R.id.uploadBackground).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult

        val png = ByteArrayOutputStream()
        // An 8 by 8 PNG is enough for the screen to decode a real image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        val uri = Uri.parse("content://media/external/images/media/$gameId")
        // Opening this URI through the content resolver now yields the PNG bytes.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        // RESULT_OK with the URI as data stands for the user picking that image; the screen must
        // answer with its "Image selected!" toast.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("Image selected!", ShadowToast.getTextOfLatestToast())

        screen.findViewById<Button>(R.id.uploadimageButtonChooseImage).performClick()
        val info = screen.findViewById<TextView>(R.id.uploadInformationTextView)
        // While the upload runs, the text starts with "Upload in progress". The loop waits until
        // it changes and returns the final text.
        waitUntil { !info.text.startsWith("Upload in progress") }
        return info.text.toString()
    }

    @Test
    fun uploadedScreenshotWaitsForAcceptanceAndASecondOneIsRefused() {
        useBackend()
        val before = logIn("tester@example.com").bananas
        assertEquals(app.getString(R.string.waiting_for_scrren_accept), pickAndUpload("101"))
        // The first upload adds 500 bananas to the stub user, the amount GameActivity shows for
        // game 101.
        assertEquals(before + 500, Backend.user("tester@example.com")!!.bananas)
        // A second upload for the same game is refused with the try-again text.
        assertEquals(app.getString(R.string.try_again), pickAndUpload("101"))
    }

    @Test
    fun uploadWithTheServerUnreachableAsksToTryAgain() {
        useBackend()
        logIn("tester@example.com")
        // A .invalid host never resolves, so every request fails and the screen must show
        // try_again.
        MainActivity.baseUrlControll = "nowhere.invalid"
        assertEquals(app.getString(R.string.try_again), pickAndUpload("101"))
    }

    @Test
    fun webViewLoadsTheLinkAndShowsTheName() {
        useBackend()
        val link = "https://app.rewards-hub.example/funzone/banana-jump/"
        val intent = Intent(app, WebViewActivity::class.java).putExtra("link", link).putExtra("name", "Banana Jump")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // lastLoadedUrl proves the WebView was asked to load the "link" extra unchanged.
        assertEquals(link, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("Banana Jump", web.findViewById<TextView>(R.id.myTittle).text.toString())
    }

    @Test
    fun prizeScreenListsTheStoredGamesUnderAHeader() {
        useBackend()
        startMainList()
        val prize = Robolectric.buildActivity(PrizeActivity::class.java).setup().get()
        val list = prize.findViewById<RecyclerView>(R.id.prizeRecycleView)
        // The list holds one header plus six stored games.
        assertEquals(1 + 6, list.adapter!!.itemCount)
        // Row 0 is a plain TextView with the header text.
        assertEquals("Games", (boundRow(list, 0) as TextView).text.toString())
        assertEquals("Jungle Kong Run", boundRow(list, 1).findViewById<TextView>(R.id.nameTextView).text.toString())
    }

    @Test
    fun prizeScreenRowBoundAgainShowsOnlyTheNewGamesIconsAndAtMostThreeCategories() {
        // The array is set directly, with no backend, so the prize list shows exactly these two
        // games.
        MainActivity.globalGamesArray = arrayListOf(
            MainActivity.game("Banana Empire", "102", "", "", 900, 400, "desktop", "strategic,war,action,rpg", "web"),
            MainActivity.game("Monkey Kart", "103", "", "", 350, 150, "android", "sport", "download"))
        val list = Robolectric.buildActivity(PrizeActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.prizeRecycleView)
        // A single holder is bound to both positions, the way RecyclerView reuses a row that
        // scrolls off screen.
        val holder = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(1))
        fun icons(position: Int): List<Int?> {
            list.adapter!!.bindViewHolder(holder, position)
            return listOf(R.id.platformImage, R.id.categoryImage1, R.id.categoryImage2, R.id.categoryImage3)
                .map { holder.itemView.findViewById<ImageView>(it).drawable?.let { d -> shadowOf(d).createdFromResId } }
        }
        // "desktop" gets a platform icon. The four categories fill only three slots, so "rpg" is
        // dropped.
        assertEquals(listOf(R.drawable.icondesktop, R.drawable.iconstrategy, R.drawable.iconwar, R.drawable.iconaction), icons(1))
        // "android" gives no platform icon, and one category leaves slots 2 and 3 empty. Both must
        // be cleared, not kept from the binding above.
        assertEquals(listOf(null, R.drawable.iconsport, null, null), icons(2))
    }
}
