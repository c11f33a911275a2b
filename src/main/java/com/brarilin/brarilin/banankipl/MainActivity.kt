/*
 * Runs the main screen: a drawer-framed list whose first row is a header with an auto-advancing
 * slider and two tabs, followed by either game rows or FunZone rows. Start-up is a chain of Volley
 * requests on one queue: a fixed endpoint returns the domain, which is stored in the companion
 * object, and only then are the stored game ids posted to that domain and the games to download
 * requested. The reply to the id post adds, removes and re-inserts SQLite rows, and each step
 * reloads gamesArray from the database, which also picks the slider games. FunZone rows come from
 * a bundled JSON asset, loaded once per process into a companion list and filtered by two search
 * bars. Two Handlers drive the slider loop and the sticky-bar check, and onDestroy clears both and
 * stops the request queue.
 */
package com.brarilin.brarilin.banankipl

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.Login_LoginActivity.SaveSharedPreference
import com.brarilin.brarilin.banankipl.controllers.WebViewActivity
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.google.android.material.navigation.NavigationView
import com.joooonho.SelectableRoundedImageView

import java.io.IOException
import java.io.InputStream

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own drawer listener: setSideMenuInfo registers it with the navigation view,
 * and onNavigationItemSelected turns each tap into a started activity.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    companion object {
        var LoggedIn: Boolean = false
        /**
         * Holds the domain from the start-up reply and stays empty until then. getApiAddAndRemove
         * and getApiGamesToDownload build their URLs from it, so both are started only from that
         * reply's listener. Because it lives in the companion object, the value outlives this
         * activity and is seen by any later instance in the same process.
         */
        var baseUrlControll: String = ""

        /**
         * openAppController sets this to false on the first start; as a companion value it stays
         * false for later starts in the same process.
         */
        var openAppControll = true

        /**
         * Filled once per process from the FunZone asset. fetchFunZoneWithJsonFile reads the asset
         * only while this list is empty, and both search bars filter it.
         */
        val funzoneArray = arrayListOf<funZoneGame>()

        /**
         * Holds the matches of the last FunZone search. Each submit clears it before adding, and
         * an adapter is built on it only when it has at least one entry.
         */
        var funzoneSearchArray = arrayListOf<funZoneGame>()

        var NeedGetFreshGamesApi = true
        /**
         * Bounds the slider's page index: the auto-advance loop jumps back to FIRST_PAGE once the
         * next index would reach LOOPS. With 1000 positions FIRST_PAGE is 500, so the slider
         * starts with 500 positions on each side.
         */
        val LOOPS = 1000
        var FIRST_PAGE = LOOPS / 2
        /**
         * Number of slides. setDataForSlider sets it to the slide count: five, or fewer when fewer games are stored.
         */
        var PAGES = 5

        /**
         * Cleared and refilled by setDataForSlider with at most PAGES games, highest bananas
         * first.
         */
        var sliderGamesArray = arrayListOf<game>()
        /**
         * setDataForSlider and the stored-game click both point this at the activity's own
         * gamesArray. Later reloads clear and refill that list in place, so they show through here
         * too.
         */
        var globalGamesArray = arrayListOf<game>()
        /**
         * The ids of the stored games. getCurrentGameArray rebuilds this from SQLite and then
         * posts it to the games API.
         */
        var currentGameList = JSONArray()

        /**
         * Parsed from the saved favourites text inside the delayed side-menu fill. It is the first
         * step of that try block, so a parse failure skips every header field after it.
         */
        var userFavoriteList = JSONArray()

        /**
         * The games adapter shows these entries right after the header, ahead of the stored games.
         * The list lives in the companion object, so its entries survive into later instances of
         * this screen.
         */
        var gamesToDownloadArray = arrayListOf<gamesToDownload>()
    }

    /**
     * One game to download, as shown in the download rows. bananas and exp are strings set
     * straight on the text views, while completed and screens are turned into text when they are
     * passed to GameToDownloadView.
     */
    data class gamesToDownload(
            val completed: Int,
            val id: String,
            val image: String,
            val name: String,
            val os: String,
            val playLink: String,
            val title: String,
            val bananas: String,
            val platform: String,
            val category: String,
            val ytLink: String,
            val screens: JSONArray,
            val quest: String,
            val exp: String
    )

    val Tag: String = "MainActivity"

    /** The start-up requests share one queue, stopped with the screen. */
    private val queue by lazy { Volley.newRequestQueue(this) }

    lateinit var pager: ViewPager
    /**
     * Created in onCreate before getCurrentIpLanguage queues its request, so every response
     * handler that reads or writes rows finds it set.
     */
    lateinit var mDatabaseHelper: SqlLiteDatabaseManager

    /**
     * The order of steps matters. The network check comes first, and the database helper must
     * exist before the start-up request is queued. The list adapter and scroll listener are
     * attached afterwards. Volley delivers replies on the main thread, so no reply is handled
     * before onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hamburger_menu)

        // When no network is found this calls finish(), which only schedules the close, so the
        // rest of onCreate still runs.
        this.openAppController()

        mDatabaseHelper = SqlLiteDatabaseManager(this)

        val navBackgroundColor = Color.parseColor("#88c146")
        NavColorManager.setNavMenuItemThemeColors(navBackgroundColor, findViewById<NavigationView>(R.id.nav_view))

        // Starts the request chain that sets baseUrlControll, then syncs the stored games and
        // loads the games to download.
        getCurrentIpLanguage()

        var listView = findViewById<RecyclerView>(R.id.mainListView)

        listView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // gamesArray is still empty here, so the first adapter shows the header plus whatever
        // gamesToDownloadArray already holds. With an empty companion list the count is 1, the
        // header alone.
        listView.adapter = gamesCustomHeaderAdapter(this, gamesToDownloadArray, gamesArray)

        setTopBar()
        setSideMenuInfo()

        // A drag starts the periodic sticky-bar check, and the idle or settling state stops it;
        // see CustomScrollListener.
        listView.addOnScrollListener(CustomScrollListener())

        val fakeGamesButtonObject = findViewById<Button>(R.id.fakeGamesButton)
        // The fake sticky bar's games tab only swaps in a new games adapter over the current
        // lists. The header's games button, by contrast, first reloads gamesArray from SQLite.
        fakeGamesButtonObject.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val fakeSearchObject = findViewById<SearchView>(R.id.fakeSearchBar)
                fakeSearchObject.visibility = View.INVISIBLE

                val fakeGamesSlashObject = findViewById<ImageView>(R.id.fakeGamesSlash)
                fakeGamesSlashObject.visibility = View.VISIBLE

                val fakeFunzoneSlashObject = findViewById<ImageView>(R.id.fakeFunzoneSlash)
                fakeFunzoneSlashObject.visibility = View.INVISIBLE

                var listView = findViewById<RecyclerView>(R.id.mainListView)

                listView.adapter = gamesCustomHeaderAdapter(this@MainActivity, gamesToDownloadArray, this@MainActivity.gamesArray)
            }
        })

        val fakeFunZoneButtonObject = this.findViewById<Button>(R.id.fakeFunZoneButton)
        // The fake sticky bar's FunZone tab shows its search bar and switches the list to FunZone
        // rows, loading the asset on first use.
        fakeFunZoneButtonObject.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val searchBarObject = findViewById<SearchView>(R.id.fakeSearchBar)
                searchBarObject.visibility = View.VISIBLE

                val gamesSlashObject = findViewById<ImageView>(R.id.fakeGamesSlash)
                gamesSlashObject.visibility = View.INVISIBLE

                val funzoneSlashObject = findViewById<ImageView>(R.id.fakeFunzoneSlash)
                funzoneSlashObject.visibility = View.VISIBLE

                fetchFunZoneWithJsonFile()
            }
        })

    }

    /** Runs the sticky-view check; one chain at a time. */
    private val stickyViewHandler = Handler()

    /** Runs the header slider's auto-advance; one loop at a time, whichever header was bound last. */
    private val sliderHandler = Handler()

    /**
     * While keepChecking is true, the check runs at once and then every 300 ms on the main thread.
     * It shows the fake sticky bar when the header row, which is position 0 in both adapters, has
     * scrolled up far enough, and hides it otherwise.
     */
    fun setStickyView(keepChecking: Boolean) {
        // Every call first ends the chain an earlier call started. With keepChecking = false no
        // new chain follows, so the scroll listener calling it with false ends the loop.
        val handler = stickyViewHandler
        handler.removeCallbacksAndMessages(null)

        handler.post(object : Runnable {
            override fun run() {

                if (keepChecking) {
                    val mainListViewObject = findViewById<RecyclerView>(R.id.mainListView)
                    val layoutManager = mainListViewObject.getLayoutManager()
                    if (layoutManager?.findViewByPosition(0) != null) {
                        val sliderParentObject = findViewById<ConstraintLayout>(R.id.sliderParent)
                        val sliderHight = sliderParentObject.height.toFloat()
                        val firstView = findViewById<RecyclerView>(R.id.mainListView).layoutManager?.findViewByPosition(0)!!
                        // Adds the height of the sliderParent view to the header row's top edge,
                        // which goes negative as the list scrolls up. For a height of 400 px and a
                        // header at y = -250, the sum is 150, below 176, so the bar shows. At y =
                        // -100 the sum is 300 and the bar hides.
                        if (sliderHight + firstView.y < 176) {
                            val fakeStickyViewObject = findViewById<LinearLayout>(R.id.fakeStickyView)
                            fakeStickyViewObject.visibility = View.VISIBLE
                        } else {
                            val fakeStickyViewObject = findViewById<LinearLayout>(R.id.fakeStickyView)
                            fakeStickyViewObject.visibility = View.INVISIBLE
                        }
                    } else {
                        // Position 0 has no view once the header has left the laid-out rows, so
                        // the bar stays visible.
                        val fakeStickyViewObject = findViewById<LinearLayout>(R.id.fakeStickyView)
                        fakeStickyViewObject.visibility = View.VISIBLE
                    }
                    // The repost sits inside the keepChecking branch, so a run started with false
                    // does nothing and leaves no chain behind.
                    handler.postDelayed(this, 300)
                }
            }
        })
    }

    /**
     * Reads every stored row's game id and posts the list. With no stored rows an empty array is
     * sent, and the reply then lists what to add.
     */
    private fun getCurrentGameArray() {

        // currentGameList lives in the companion object, so it starts again empty here; ids
        // gathered by an earlier start would be sent twice.
        currentGameList = JSONArray()
        val data = mDatabaseHelper.getData()
        // moveToNext returns false after the last row, and returns false at once for an empty
        // cursor.
        while (data.moveToNext()) {
            // column 13 holds the game id
            currentGameList.put(data.getString(13))
        }
        data.close()

        getApiAddAndRemove(currentGameList)
    }

    /**
     * Wires the drawer toggle to the toolbar, marks the main page item as checked and shows the
     * menu items that fit the login state. An empty saved user name counts as logged out.
     * Otherwise a freshly inflated nav_header_main is added, and its fields are filled 500 ms
     * later on the main thread.
     */
    private fun setSideMenuInfo() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_top)

        val toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout), toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)

        // syncState sets the toggle's icon to match the drawer's current open or closed state.
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_mainPage).isChecked = true

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.nav_header_main, null)

        if (SaveSharedPreference.getUserName(this)?.isEmpty()!!) {

            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_login).isVisible = true
            findViewById<NavigationView>(R.id.nav_view).removeHeaderView(v)
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_account).isVisible = false
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_Alerts).isVisible = false
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_offerBox).isVisible = false
        } else {

            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_login).isVisible = false

            findViewById<NavigationView>(R.id.nav_view).addHeaderView(v)

            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_account).isVisible = true
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_Alerts).isVisible = true
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_offerBox).isVisible = true

            val handler = Handler()
            // Everything in this block shares one try. The first exception, whether from parsing
            // or from number conversion, is printed, and the remaining fields keep their layout
            // values.
            handler.postDelayed({

                try {
                    userFavoriteList = JSONArray(SaveSharedPreference.getUserFavList(this))
                    val currentUserLvl = SaveSharedPreference.getUserLevel(this)
                    var currentUserLvlInt = 0
                    if (currentUserLvl != null) {
                        // toInt throws NumberFormatException for text that is not a whole number,
                        // which ends the block at the catch.
                        currentUserLvlInt = currentUserLvl.toInt()
                    }

                    // The shown level is the stored level plus one. A null stored level counts as
                    // 0, so the shown level is 1.
                    currentUserLvlInt++

                    findViewById<TextView>(R.id.emailSideMenu).text = SaveSharedPreference.getUserEmail(this)
                    findViewById<TextView>(R.id.nicknameSideMenu).text = SaveSharedPreference.getUserName(this)
                    // The goal is built as text by appending "000" to the shown level, so level 3
                    // yields "/3000". With exp "2450" the line reads "2450/3000".
                    findViewById<TextView>(R.id.numberOfExpSideMenu).text = "${SaveSharedPreference.getUserExp(this)}" + "/" + currentUserLvlInt + "000"
                    findViewById<TextView>(R.id.numberOfBananaSideMenu).text = SaveSharedPreference.getUserBananas(this)
                    var avatarToPass = SaveSharedPreference.getUserAvatar(this)
                    // The avatar is stored as Base64 text.
                    val imageBytes = Base64.decode(avatarToPass, Base64.DEFAULT)
                    // decodeByteArray returns null when the bytes are not a decodable image.
                    val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    findViewById<SelectableRoundedImageView>(R.id.avatarImageSideMenu).setImageBitmap(decodedImage)

                    val currentUserExp = SaveSharedPreference.getUserExp(this)
                    var currentUserExpInt = 0
                    if (currentUserExp != null) {
                        currentUserExpInt = currentUserExp.toInt()

                    }

                    // This is the points earned within the current level, divided by 10. With exp
                    // 2450 and shown level 3, (2450 - 2 * 1000) / 10 = 45. Integer division drops
                    // the remainder, so 2459 also gives 45.
                    val currentLoyalPoints = (currentUserExpInt - (currentUserLvlInt - 1) * 1000) / 10
                    findViewById<ProgressBar>(R.id.progressBarSideMenu).progress = currentLoyalPoints
                } catch (e: Exception) {
                    println("error:" + e)
                }

            }, 500)
        }
    }

    /**
     * setDisplayOptions replaces all display flags. With only DISPLAY_SHOW_CUSTOM set, the title
     * and home items are hidden and the bar shows only the logo_view layout.
     */
    private fun setTopBar() {
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.logo_view)
        val colorDrawable = ColorDrawable(Color.parseColor("#1a1a1a"))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
    }

    /**
     * Picks the slider games from gamesArray and sets PAGES to their count, at most five. With six
     * stored games worth 10, 40, 40, 5, 20 and 30 bananas, the slider gets 40, 40, 30, 20 and 10.
     * With no games, PAGES becomes 0 and the loop adds nothing.
     */
    private fun setDataForSlider() {
        sliderGamesArray.clear()

        var slidesCount = 5
        if (slidesCount > gamesArray.size) {
            slidesCount = gamesArray.size
        }
        PAGES = slidesCount

        // compareBy sorts ascending and keeps ties in their original order. Reversing the result
        // gives descending bananas, with tied games in the reverse of their database order.
        val sortedGamesArray: List<game> = gamesArray.sortedWith(compareBy<game> { it.bananas }).reversed()


        // slidesCount never exceeds gamesArray.size, so get(i) stays in range.
        for (i in 0..slidesCount - 1) {
            sliderGamesArray.add(sortedGamesArray.get(i))
        }

        var fragmentManager = getSupportFragmentManager()
        val pagerAdapter = SliderAdapter(
                this@MainActivity,
                fragmentManager
        )

        pagerAdapter.notifyDataSetChanged()

        globalGamesArray = gamesArray
    }

    /**
     * Both adapters and globalGamesArray hold this same list object. fetchListViewWithSqlDataGames
     * clears and refills it in place, so a notifyDataSetChanged is enough to show the new rows.
     */
    val gamesArray = arrayListOf<game>()

    /**
     * One stored game as read back from SQLite. bananas orders the slider, and gameId is passed to
     * GameActivity on click.
     */
    data class game(
            val name: String,
            val gameId: String,
            val gameImg: String,
            val gameLogo: String,
            val bananas: Int,
            val exp: Int,
            val platform: String,
            val category: String,
            val type: String
    )

    /**
     * Rebuilds gamesArray from every stored row, reading columns by index: 1 name, 2 platform, 4
     * type, 7 bananas, 8 category, 9 exp, 10 image and 11 logo, plus the game id. It then
     * reselects the slider games; callers still have to notify the adapters.
     */
    fun fetchListViewWithSqlDataGames() {
        gamesArray.clear()

        val data = mDatabaseHelper.getData()

        while (data.moveToNext()) {
            val name = data.getString(1)
            val gameId = data.getString(13)
            val gameImg = data.getString(10)
            val gameLogo = data.getString(11)
            val bananas = data.getInt(7)
            val exp = data.getInt(9)
            val platform = data.getString(2)
            val category = data.getString(8)
            val type = data.getString(4)

            val newGame = game(name, gameId, gameImg, gameLogo, bananas, exp, platform, category, type)
            gamesArray.add(newGame)
        }
        data.close()
        setDataForSlider()
    }

    /**
     * The ids go as form parameters of a POST, and the reply lists the games to add, remove and
     * update.
     */
    private fun getApiAddAndRemove(currentGameList: JSONArray) {
        // Built from baseUrlControll, so it is only valid once the start-up reply has set the
        // domain.
        val url = """https://${baseUrlControll}/api/games/"""

        val getRequest: StringRequest = ApiAddAndRemoveRequest(this, currentGameList, url, Request.Method.POST, url,
                Response.Listener<String?> { response ->
                    try {
                        // All four keys are read before anything is applied. A missing key or a
                        // value of another type throws here, and the catch then reloads the list
                        // from the unchanged database.
                        val jsonObject = JSONObject(response)
                        val addRequest = jsonObject.get("add") as JSONArray
                        val removeRequest = jsonObject.get("remove") as JSONArray
                        // The cast to Int fails when the parsed number is not an Integer. For
                        // example, org.json parses a value too large for an Int as a Long, and the
                        // reply is then handled like a malformed one.
                        val timeStore = jsonObject.get("time") as Int
                        val updateRequest = jsonObject.get("update") as JSONArray

                        // The steps run in this order: stored time, inserts, deletions, then
                        // updates. Each of the last three reloads gamesArray and notifies the list
                        // itself. If an entry fails partway through addGames, the earlier inserts
                        // stay in place.
                        timeStoreForUpdate(timeStore)
                        addGames(addRequest)
                        removeGames(removeRequest)
                        doUpdate(updateRequest)

                    } catch (e: Exception) {

                        println("error" + e)

                        fetchListViewWithSqlDataGames()

                    }
                },
                ApiAddAndRemoveErrorListener(this)
        )
        queue.add(getRequest)
    }

    /**
     * Stores the reply's time under "time" in MyPreferences. commit writes synchronously on the
     * calling thread, and its result is not checked.
     */
    private fun timeStoreForUpdate(timeStore: Int) {

        var sharedPref = "MyPreferences"
        val preference = getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
        val editor = preference.edit()
        editor.putInt("time", timeStore)
        editor.commit()
    }

    /**
     * Compares the new domain with the one stored under "country". When none is stored the read
     * gives "NULL", so the first launch always counts as a change. On a change,
     * SaveSharedPreference's data is cleared first. The new domain is stored after the clear, so
     * it is kept even if the clear reaches this same file.
     */
    private fun checkForCountryChange (baseUrlControll: String) {

        var sharedPref = "MyPreferences"
        val preference = getSharedPreferences(sharedPref, Context.MODE_PRIVATE)

        if (baseUrlControll != preference.getString("country", "NULL")) {
            SaveSharedPreference.clearSharedPreferences(this)
            val editor = preference.edit()
            editor.putString("country", baseUrlControll)
            editor.commit()
        }
    }

    /**
     * Replaces each updated game by first deleting every listed id and then inserting every entry
     * again. Deletion reads the key "id" while insertion reads "gameId", so both must name the
     * same game. For two updates this makes two deletes followed by two inserts.
     */
    private fun doUpdate(updateRequest: JSONArray) {
        for (i in 0..updateRequest.length() - 1) {
            val obj: JSONObject = updateRequest[i] as JSONObject

            mDatabaseHelper.deleteGame(obj.get("id") as String)
        }

        for (i in 0..updateRequest.length() - 1) {
            val obj: JSONObject = updateRequest[i] as JSONObject

            AddData(obj.get("nameOfGame") as String, obj.get("platform") as String,
                    obj.get("title") as String,
                    obj.get("type") as String,
                    obj.get("vote") as String,
                    obj.get("ytLink") as String,
                    obj.get("bananas") as Int,
                    obj.get("category") as String,
                    obj.get("exp") as Int,
                    obj.get("imageOfGame") as String,
                    obj.get("logoOfGame") as String,
                    obj.get("playLink") as String,
                    obj.get("gameId") as String,

                    obj.get("badge") as String,
                    obj.get("screens") as JSONArray
            )
        }

        // Reloads the list and the slider data from the database after the rewrite.
        fetchListViewWithSqlDataGames()
        // The list has had an adapter since onCreate. If the FunZone tab is showing, it is the
        // FunZone adapter that gets notified here.
        findViewById<RecyclerView>(R.id.mainListView).adapter!!.notifyDataSetChanged()
        // The header with the slider is absent while the list waits for its next layout.
        findViewById<ViewPager>(R.id.sliderPlace)?.adapter?.notifyDataSetChanged()

    }

    /**
     * Inserts each listed game through AddData with the same fifteen keys as doUpdate, then
     * reloads and notifies. A missing key or a wrong type throws out of the loop to the response
     * listener's catch, and earlier entries stay inserted.
     */
    fun addGames(jsonArray: JSONArray) {
        for (i in 0..jsonArray.length() - 1) {
            val obj: JSONObject = jsonArray[i] as JSONObject

            AddData(obj.get("nameOfGame") as String, obj.get("platform") as String,
                    obj.get("title") as String,
                    obj.get("type") as String,
                    obj.get("vote") as String,
                    obj.get("ytLink") as String,
                    obj.get("bananas") as Int,
                    obj.get("category") as String,
                    obj.get("exp") as Int,
                    obj.get("imageOfGame") as String,
                    obj.get("logoOfGame") as String,
                    obj.get("playLink") as String,
                    obj.get("gameId") as String,

                    obj.get("badge") as String,
                    obj.get("screens") as JSONArray
            )
        }

        fetchListViewWithSqlDataGames()
        findViewById<RecyclerView>(R.id.mainListView).adapter!!.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.sliderPlace)?.adapter?.notifyDataSetChanged()

    }

    /**
     * Deletes each listed game by its "id" key. It then reloads gamesArray and refreshes the list
     * and, when present, the slider.
     */
    fun removeGames(jsonArray: JSONArray) {
        for (i in 0..jsonArray.length() - 1) {
            val obj: JSONObject = jsonArray[i] as JSONObject

            mDatabaseHelper.deleteGame(obj.get("id") as String)
        }
        fetchListViewWithSqlDataGames()
        findViewById<RecyclerView>(R.id.mainListView).adapter?.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.sliderPlace)?.adapter?.notifyDataSetChanged()

    }

    /**
     * Passes the fifteen values to addData in the same order. The outcome is only printed, so a
     * failed insert does not stop the entries after it.
     */
    private fun AddData(
            nameOfGame: String,
            platform: String,
            title: String,
            type: String,
            vote: String,
            ytLink: String,
            bananas: Int,
            category: String,
            exp: Int,
            imageOfGame: String,
            logoOfGame: String,
            playLink: String,
            gameId: String,

            badge: String,
            screens: JSONArray
    ) {
        val insertData = mDatabaseHelper.addData(nameOfGame, platform, title, type, vote, ytLink, bananas, category, exp, imageOfGame, logoOfGame, playLink, gameId, badge, screens)

        if (insertData) {
            println("Data Successfully Inserted!")
        } else {
            println("Something went wrong")
        }
    }

    /** The slider loop, the sticky-view chain and the start-up requests end with the screen. */
    override fun onDestroy() {
        super.onDestroy()
        sliderHandler.removeCallbacksAndMessages(null)
        stickyViewHandler.removeCallbacksAndMessages(null)
        // The queue already exists here, because getCurrentIpLanguage added a request to it during
        // onCreate. Stopping it means no further queued request is dispatched.
        queue.stop()
    }

    /**
     * Back toggles the drawer in both states and never calls super, so the back key alone does not
     * leave this screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START);
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START);
        }
    }

    /**
     * SideMenuManager maps the tapped item to an intent, which is started before the drawer
     * closes. Returning true shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activityIntent = SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this)
        startActivity(activityIntent)

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * One FunZone entry from the asset. gameImg holds Base64 image text, and link is passed to
     * WebViewActivity.
     */
    data class funZoneGame(
            val name: String,
            val gameImg: String,
            val link: String,
            val landscape: Boolean
    )

    /**
     * The first call covers the list with hiderMaskMain. 200 ms later it parses FunZone.json into
     * funzoneArray, sets a FunZone adapter and removes the mask. Once the list is filled, later
     * calls set the adapter at once from the cached entries.
     */
    internal fun fetchFunZoneWithJsonFile() {
        var listView = findViewById<RecyclerView>(R.id.mainListView)

        /**
         * funzoneArray lives in the companion object, so this branch is skipped if any earlier
         * instance already loaded it.
         */
        if (funzoneArray.isEmpty()) {
            var hiderMaskMain = findViewById<ConstraintLayout>(R.id.hiderMaskMain)
            hiderMaskMain.visibility = View.VISIBLE

            val handler = Handler()
            handler.postDelayed({
                val json: String = loadJSONFromAsset()
                val obj = JSONObject(json)

                // Each entry needs name, image and link as strings and landscape as a boolean; any
                // other type makes the cast throw.
                val funzoneArr = obj.get("funzone") as JSONArray
                // A second tap within the delay posts a second load; it replaces the first.
                funzoneArray.clear()

                for (i in 0..funzoneArr.length() - 1) {
                    val funzoneGame: JSONObject = funzoneArr[i] as JSONObject
                    val name: String = funzoneGame.get("name") as String
                    val image: String = funzoneGame.get("image") as String
                    val link: String = funzoneGame.get("link") as String
                    val landscape: Boolean = funzoneGame.get("landscape") as Boolean

                    val newFunZoneGame = funZoneGame(name, image, link, landscape)
                    funzoneArray.add(newFunZoneGame)
                }

                listView.adapter = funZoneCustomHeaderAdapter(funzoneArray)
                var hiderMaskMain = findViewById<ConstraintLayout>(R.id.hiderMaskMain)
                hiderMaskMain.visibility = View.INVISIBLE
            }, 200)

        } else {
            listView.adapter = funZoneCustomHeaderAdapter(funzoneArray)
            var hiderMaskMain = findViewById<ConstraintLayout>(R.id.hiderMaskMain)
            hiderMaskMain.visibility = View.INVISIBLE
        }
    }

    /**
     * Reads the whole asset in one call, sized by available(), and decodes it as UTF-8. On an
     * IOException it prints the error and returns an empty string.
     */
    private fun loadJSONFromAsset(): String {
        try {
            val inputStream: InputStream = assets.open("FunZone.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            return String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return ""
        }
    }

    /**
     * A ListView adapter over FunZone entries. Each getView call inflates a new row and decodes
     * its Base64 image. A tap on the row opens WebViewActivity with the entry's link and name.
     */
    private class FunZoneCustomAdapter(context: Context, internal var gamesArr: ArrayList<funZoneGame>) : BaseAdapter() {

        private val mContext: Context

        init {
            mContext = context
        }

        // Responsible for how many items in the list for the ListView
        override fun getCount(): Int {
            return gamesArr.size
        }

        override fun getItem(position: Int): Any {
            return "TEST STRING"
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        // Responsible for how each row in the ListView looks
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            val layoutInflater = LayoutInflater.from(mContext)
            val rowMainView = layoutInflater.inflate(R.layout.fun_zone_main_view, parent, false)
            val titleLayout = rowMainView.findViewById<TextView>(R.id.titleLayout)
            titleLayout.text = gamesArr[position].name

            val imgView = rowMainView.findViewById<ImageView>(R.id.imgView)

            val image = gamesArr[position].gameImg
            val imageBytes = Base64.decode(image, Base64.DEFAULT)
            val imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            imgView.setImageBitmap(imageBitmap)

            rowMainView.setOnClickListener {
                val i = Intent(mContext, WebViewActivity::class.java)
                i.putExtra("link", gamesArr[position].link)
                i.putExtra("name", gamesArr[position].name)
                mContext.startActivity(i)
            }

            return rowMainView
        }
    }

    /**
     * No menu is inflated here. The callback only sets up the fake sticky bar's FunZone search,
     * and returning true lets the menu be shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        findViewById<SearchView>(R.id.fakeSearchBar).queryHint = "FunZone"
        findViewById<SearchView>(R.id.fakeSearchBar).setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                funzoneSearchArray.clear()
                // Matching is a case-insensitive substring test on the name: both "ball" and
                // "Ball" find "Football Fun".
                val searchText = query.toLowerCase()
                val resultList = funzoneArray.filter { funZoneGame -> funZoneGame.name.toLowerCase().contains(searchText) }
                funzoneSearchArray.addAll(resultList)
                // The query is cleared and focus dropped after each submit, so the bar is empty
                // and unfocused for the next search.
                findViewById<SearchView>(R.id.fakeSearchBar).setQuery("", false)

                findViewById<SearchView>(R.id.fakeSearchBar).clearFocus()

                var listView = findViewById<RecyclerView>(R.id.mainListView)

                // When nothing matches, a dialog appears and the list falls back to the full
                // FunZone list.
                if (funzoneSearchArray.size < 1) {
                    val alertDialog: AlertDialog = AlertDialog.Builder(this@MainActivity).create()
                    alertDialog.setTitle("FunZone")
                    alertDialog.setMessage("Unfortunately no games found!")

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() });
                    alertDialog.show()
                    listView.adapter = funZoneCustomHeaderAdapter(funzoneArray)
                } else {
                    listView.adapter = funZoneCustomHeaderAdapter(funzoneSearchArray)
                }

                // Returning false lets the SearchView also run its default submit handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        return true
    }

    /**
     * activeNetworkInfo is null when no network is active, which counts as not connected.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        return ni != null && ni.isConnected
    }

    /**
     * Clears openAppControll, then finishes the activity when no network is connected.
     */
    private fun openAppController(): Unit {
        if (openAppControll) {
            openAppControll = false
        }

        if (isNetworkConnected()) {

            println("--------conecnted")
        } else {
            finish()
        }
    }

    /**
     * Only a drag keeps the sticky check running. SETTLING also passes false, so the check stops
     * when a fling begins, and the bar keeps the state of the last check until the next drag.
     */
    inner class CustomScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> setStickyView(true)
                RecyclerView.SCROLL_STATE_IDLE -> setStickyView(false)
                RecyclerView.SCROLL_STATE_SETTLING -> setStickyView(false)
            }
        }
    }

    /**
     * Row 0 is the header, and FunZone rows follow, with row p showing data[p - 1]. For three
     * entries the count is 4, and row 2 shows data[1].
     */
    inner class funZoneCustomHeaderAdapter(internal var data: ArrayList<funZoneGame>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val mContext: Context
        val activity = this@MainActivity
        private var TYPE_HEADER: Int = 0 // Declaring Variable to Understand which View is being worked on
        // IF the view under inflation and population is header or Item
        private val TYPE_ITEM = 1

        init {
            this.mContext = this@MainActivity
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflate the layout, initialize the View Holder
            if (viewType == TYPE_ITEM) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.fun_zone_main_view, parent, false)

                return VHItem(v)

            } else if (viewType == TYPE_HEADER) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.slider_main_header, parent, false)
                return VHHeader(v)

            }
            // Reached only for a view type other than the two that getItemViewType returns.
            throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }

        private fun getItem(position: Int): String {
            return data.get(position - 1).name
        }

        /**
         * Both the click listener and the row contents use the position given at bind time.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is VHItem) {
                holder.itemView.setOnClickListener {
                    val i = Intent(mContext, WebViewActivity::class.java)
                    i.putExtra("link", data.get(position - 1).link)
                    i.putExtra("name", data.get(position - 1).name)
                    mContext.startActivity(i)
                }
                val item = data.get(position - 1)
                holder.nameTextView?.text = item.name

                val options = BitmapFactory.Options()
                // A sample size of 1 decodes the image at full size; the game rows use 2.
                options.inSampleSize = 1
                val imageBytes = Base64.decode(item.gameImg, Base64.DEFAULT)
                val imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                holder.gameImge?.setImageBitmap(imageBitmap)

            } else if (holder is VHHeader) {

                // Each header bind creates a new SliderAdapter, places the pager at FIRST_PAGE and
                // restarts the shared auto-advance loop.
                val sliderAdapter = SliderAdapter(this@MainActivity, supportFragmentManager)
                sliderAdapter.notifyDataSetChanged()

                /** Infinite Scroll Code  */
                var mTime = 999
                var started = false
                var currentElement = FIRST_PAGE
                holder.pager.adapter = sliderAdapter
                holder.pager.setPageTransformer(false, sliderAdapter)

                holder.pager.currentItem = FIRST_PAGE
                holder.pager.offscreenPageLimit = 1
                holder.pager.pageMargin = 0

                val handler = sliderHandler
                // A rebind, or the other tab's header, ends the loop of the last bind.
                handler.removeCallbacksAndMessages(null)
                // The first run happens at once. Because mTime starts at 999, it moves the pager
                // from FIRST_PAGE to FIRST_PAGE + 1. After that the loop runs every 4 s and
                // advances one page per run, unless the page was changed by hand.
                handler.post(object : Runnable {
                    override fun run() {
                        if (started && holder.pager.currentItem != currentElement) {
                            // the slider was moved by hand, wait before moving on
                            mTime = 0
                        }
                        // After a manual change, mTime restarts at 0 and becomes 1. The run that
                        // notices the change and the run after it only record the page. The third
                        // run advances again, 8 s after the change was noticed.
                        ++mTime
                        if (mTime > 2) {
                            currentElement = holder.pager.currentItem + 1
                            // From page 999 the next index is 1000, which reaches LOOPS, so the
                            // pager goes back to FIRST_PAGE, 500.
                            if (currentElement >= LOOPS) {
                                currentElement = FIRST_PAGE
                            }
                            holder.pager.currentItem = currentElement
                        } else {
                            currentElement = holder.pager.currentItem
                        }
                        // This runnable reposts itself until the next header bind or onDestroy.
                        handler.postDelayed(this, 4000)
                        // started stays false during the first run, so that run skips the
                        // comparison with currentElement.
                        started = true
                    }
                })

                // In the FunZone list, the header shows the search bar and marks the FunZone tab.
                holder.searchBar.visibility = View.VISIBLE
                holder.gamesSlash.visibility = View.INVISIBLE
                holder.funzoneSlash.visibility = View.VISIBLE

                // Reloads gamesArray from SQLite before handing it to a new games adapter.
                holder.gamesButton.setOnClickListener {
                    fetchListViewWithSqlDataGames()
                    findViewById<RecyclerView>(R.id.mainListView).adapter = gamesCustomHeaderAdapter(mContext, gamesToDownloadArray, gamesArray)
                }

                holder.funZoneButton.setOnClickListener {
                    fetchFunZoneWithJsonFile()
                }

                holder.searchBar.queryHint = "FunZone"
                // Runs the same search as the fake sticky bar, here on the header's own search
                // bar.
                holder.searchBar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {

                        funzoneSearchArray.clear()
                        val searchText = query!!.toLowerCase()
                        val resultList = funzoneArray.filter { funZoneGame -> funZoneGame.name.toLowerCase().contains(searchText) }
                        funzoneSearchArray.addAll(resultList)
                        holder.searchBar.setQuery("", false)

                        holder.searchBar.clearFocus()

                        var listView = findViewById<RecyclerView>(R.id.mainListView)

                        if (funzoneSearchArray.size < 1) {
                            val alertDialog: AlertDialog = AlertDialog.Builder(this@MainActivity).create()
                            alertDialog.setTitle("FunZone")
                            alertDialog.setMessage("Unfortunately no games found!")

                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() });
                            alertDialog.show()
                            listView.adapter = funZoneCustomHeaderAdapter(funzoneArray)
                        } else {
                            listView.adapter = funZoneCustomHeaderAdapter(funzoneSearchArray)
                        }


                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        return false
                    }
                })
            }
        }

        /**
         * The header takes one row, so the count is data.size + 1
         */
        override fun getItemCount(): Int {
            return data.size + 1
        }

        override fun getItemViewType(position: Int): Int {

            if (isPositionHeader(position))
            // Check if the position is zero, then you have the header
                return TYPE_HEADER

            return TYPE_ITEM
        }

        private fun isPositionHeader(position: Int): Boolean {

            // If the position is 0 and then we are returning true else false
            return position == 0
        }

        /**
         * Holds the name and image views of one FunZone row.
         */
        inner class VHItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Here Object of the elements that you need to populate the data
            val nameTextView: TextView = itemView.findViewById(R.id.titleLayout)
            val gameImge: ImageView = itemView.findViewById(R.id.imgView)
        }

        inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val pager: ViewPager = itemView.findViewById(R.id.sliderPlace)
            val gamesButton: Button = itemView.findViewById(R.id.gamesButton)
            val funZoneButton: Button = itemView.findViewById(R.id.funZoneButton)
            val searchBar: SearchView = itemView.findViewById(R.id.searchBar)
            val gamesSlash: ImageView = itemView.findViewById(R.id.gamesSlash)
            val funzoneSlash: ImageView = itemView.findViewById(R.id.funzoneSlash)

        }
    }

    /**
     * Row 0 is the header, rows 1 to data.size show data[p - 1], and the rows after those show
     * dataNormal[p - data.size - 1]. With two download entries and three stored games the count is
     * 6: row 2 shows data[1], row 3 shows dataNormal[0] and row 5 shows dataNormal[2].
     */
    inner class gamesCustomHeaderAdapter(context: Context, internal var data: ArrayList<gamesToDownload>, internal var dataNormal: ArrayList<game>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var TYPE_HEADER: Int = 0 // Declaring Variable to Understand which View is being worked on
        private val TYPE_ITEM = 1
        val mContext: Context
        val activity = this@MainActivity

        init {
            this.mContext = context
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflate the layout, initialize the View Holder
            if (viewType == TYPE_ITEM) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.game_main_view, parent, false)

                return VHItem(v)

            } else if (viewType == TYPE_HEADER) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.slider_main_header, parent, false)
                return VHHeader(v)

            }
            throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // shows the category icon for one entry of the comma separated category list
            val gameCategoryBinder = GamesCategoryIconBinder
            val downloadCategoryBinder = GamesCategoryIconBinderAlt

            if (holder is VHItem) {
                // A recycled row still shows the last game's logo, platform and category icons.
                for (image in listOf(holder.logoView, holder.platformImg, holder.categoryImage1, holder.categoryImage2, holder.categoryImage3)) {
                    image.setImageDrawable(null)
                }

                // Position 0 never reaches here, so positions 1 to data.size are the download
                // rows.
                if (position <= data.size) {
                    // The intent is filled at bind time, so a tap sends the values of the entry
                    // bound to this row.
                    val intent = Intent(this@MainActivity, GameToDownloadView::class.java)
                    intent.putExtra("currentGameID", data.get(position - 1).id)
                    intent.putExtra("currentGameImage", data.get(position - 1).image)
                    intent.putExtra("quest", data.get(position - 1).quest)
                    intent.putExtra("title", data.get(position - 1).title)
                    intent.putExtra("nameOfGame", data.get(position - 1).name)
                    intent.putExtra("exp", data.get(position - 1).exp)
                    intent.putExtra("screens", data.get(position - 1).screens.toString())
                    intent.putExtra("playLink", data.get(position - 1).playLink)
                    intent.putExtra("completed", data.get(position - 1).completed.toString())

                    holder.itemView.setOnClickListener {
                        mContext.startActivity(intent)
                    }

                    val item = data.get(position - 1)
                    holder.nameTextView?.text = item.name

                    val options = BitmapFactory.Options()
                    // A sample size of 2 decodes at half the width and height, which is a quarter
                    // of the pixels.
                    options.inSampleSize = 2
                    val imageBytes = Base64.decode(item.image, Base64.DEFAULT)
                    val imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                    holder.gameImge?.setImageBitmap(imageBitmap)

                    holder.bananasTextView?.text = item.bananas
                    holder.expTextView?.text = item.exp

                    // Only "desktop" sets an icon. For any other platform the image stays cleared
                    // from the reset above.
                    if (item.platform == "desktop") {
                        holder.platformImg?.setImageResource(R.drawable.icondesktop)
                    }

                    // Each of up to three comma-separated categories gets its own icon, so
                    // "action,puzzle" fills the first two views. A list of four or more matches no
                    // branch, so all three views stay cleared.
                    val categories = item.category.split(",")

                    when (categories.size) {
                        3 -> {
                            downloadCategoryBinder(categories, 0, holder.categoryImage1)
                            downloadCategoryBinder(categories, 1, holder.categoryImage2)
                            downloadCategoryBinder(categories, 2, holder.categoryImage3)
                        }
                        2 -> {
                            downloadCategoryBinder(categories, 0, holder.categoryImage1)
                            downloadCategoryBinder(categories, 1, holder.categoryImage2)
                        }
                        1 -> {

                            downloadCategoryBinder(categories, 0, holder.categoryImage1)
                        }
                    }

                } else {
                    // The listener works out the stored-game index from the bound position at the
                    // time of the tap.
                    holder.itemView.setOnClickListener {
                        val intent = Intent(mContext, GameActivity::class.java)
                        intent.putExtra("currentGameID", dataNormal.get(position - data.size - 1).gameId)
                        // Shares the stored list before GameActivity opens. It is the same list
                        // object, not a copy.
                        globalGamesArray = gamesArray

                        mContext.startActivity(intent)
                    }

                    val item = dataNormal.get(position - data.size - 1)
                    holder.nameTextView?.text = item.name

                    val options = BitmapFactory.Options()
                    options.inSampleSize = 2
                    val imageBytes = Base64.decode(item.gameImg, Base64.DEFAULT)
                    val imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                    holder.gameImge?.setImageBitmap(imageBitmap)

                    // The logo is decoded at full size, unlike the game image above.
                    val logoBytes = Base64.decode(item.gameLogo, Base64.DEFAULT)
                    val logoBitmap = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.size)
                    holder.logoView?.setImageBitmap(logoBitmap)

                    holder.bananasTextView?.text = item.bananas.toString()
                    holder.expTextView?.text = item.exp.toString()

                    if (item.platform == "desktop") {
                        holder.platformImg?.setImageResource(R.drawable.icondesktop)
                    }

                    val categories = item.category.split(",")

                    when (categories.size) {
                        3 -> {
                            gameCategoryBinder(categories, 0, holder.categoryImage1)
                            gameCategoryBinder(categories, 1, holder.categoryImage2)
                            gameCategoryBinder(categories, 2, holder.categoryImage3)
                        }
                        2 -> {
                            gameCategoryBinder(categories, 0, holder.categoryImage1)
                            gameCategoryBinder(categories, 1, holder.categoryImage2)
                        }
                        1 -> {
                            gameCategoryBinder(categories, 0, holder.categoryImage1)
                        }
                    }

                }
            } else if (holder is VHHeader) {

                // Uses the same slider setup and loop as the FunZone header, on the same handler,
                // but without calling notifyDataSetChanged first.
                val sliderAdapter = SliderAdapter(this@MainActivity, supportFragmentManager)

                /** Infinite Scroll Code  */
                var mTime = 999
                var started = false
                var currentElement = FIRST_PAGE
                holder.pager.adapter = sliderAdapter
                holder.pager.setPageTransformer(false, sliderAdapter)

                holder.pager.offscreenPageLimit = 1
                holder.pager.pageMargin = 0
                holder.pager.currentItem = FIRST_PAGE

                val handler = sliderHandler
                // A rebind, or the other tab's header, ends the loop of the last bind.
                handler.removeCallbacksAndMessages(null)
                handler.post(object : Runnable {
                    override fun run() {
                        if (started && holder.pager.currentItem != currentElement) {
                            // the slider was moved by hand, wait before moving on
                            mTime = 0
                        }
                        ++mTime
                        if (mTime > 2) {
                            currentElement = holder.pager.currentItem + 1
                            if (currentElement >= LOOPS) {
                                currentElement = FIRST_PAGE
                            }
                            holder.pager.currentItem = currentElement
                        } else {
                            currentElement = holder.pager.currentItem
                        }
                        handler.postDelayed(this, 4000)
                        started = true
                    }
                })

                // In the games list, the header hides the search bar and marks the games tab.
                holder.searchBar.visibility = View.INVISIBLE
                holder.gamesSlash.visibility = View.VISIBLE
                holder.funzoneSlash.visibility = View.INVISIBLE

                // Works like the FunZone header's games button: it reloads from SQLite, then sets
                // a new games adapter.
                holder.gamesButton.setOnClickListener {
                    fetchListViewWithSqlDataGames()
                    findViewById<RecyclerView>(R.id.mainListView).adapter = gamesCustomHeaderAdapter(mContext, gamesToDownloadArray, gamesArray)
                }

                holder.funZoneButton.setOnClickListener {
                    fetchFunZoneWithJsonFile()
                }
            }
        }

        /**
         * The header takes one row, followed by the games to download and the stored games
         */
        override fun getItemCount(): Int {
            return data.size + 1 + dataNormal.size
        }

        override fun getItemViewType(position: Int): Int {

            if (isPositionHeader(position))
            // Check if the position is zero, then you have the header
                return TYPE_HEADER

            return TYPE_ITEM
        }

        private fun getItem(position: Int): String {
            return data[position - 1].id
        }

        private fun isPositionHeader(position: Int): Boolean {

            // If the position is 0 and then we are returning true else false
            return position == 0
        }

        /**
         * Holds the views of one game row. onBindViewHolder clears the logo, platform and category
         * images before filling them.
         */
        inner class VHItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Here Object of the elements that you need to populate the data
            val nameTextView: TextView = itemView.findViewById(R.id.titleLayout)
            val gameImge: ImageView = itemView.findViewById(R.id.imgView)
            val logoView: ImageView = itemView.findViewById(R.id.logoView)
            val bananasTextView: TextView = itemView.findViewById(R.id.bananasView)
            val expTextView: TextView = itemView.findViewById(R.id.expView)
            val platformImg: ImageView = itemView.findViewById(R.id.platformImage)
            val categoryImage1: ImageView = itemView.findViewById(R.id.categoryImage1)
            val categoryImage2: ImageView = itemView.findViewById(R.id.categoryImage2)
            val categoryImage3: ImageView = itemView.findViewById(R.id.categoryImage3)
            val typeImage: ImageView = itemView.findViewById(R.id.typeImage)
            val expImage: ImageView = itemView.findViewById(R.id.expImg)

        }

        inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val pager: ViewPager = itemView.findViewById(R.id.sliderPlace)
            val gamesButton: Button = itemView.findViewById(R.id.gamesButton)
            val funZoneButton: Button = itemView.findViewById(R.id.funZoneButton)
            val searchBar: SearchView = itemView.findViewById(R.id.searchBar)
            val gamesSlash: ImageView = itemView.findViewById(R.id.gamesSlash)
            val funzoneSlash: ImageView = itemView.findViewById(R.id.funzoneSlash)
            val stickyViewSlider: LinearLayout = itemView.findViewById(R.id.stickyViewSlider)

        }
    }

    /**
     * This is the first request of the start-up chain. The reply's "domain" becomes
     * baseUrlControll and the country check runs against it. Then the stored ids are posted and
     * the games to download are requested, both on that domain.
     */
    private fun getCurrentIpLanguage() {
        val url = "https://app.rewards-hub.example/api/"

        val getRequest: StringRequest = CurrentIpLanguageRequest(this, url, Request.Method.POST, url,
                Response.Listener<String?> { response ->
                    try {
                        val jsonObject = JSONObject(response)
                        // A missing "domain" key throws JSONException, and a non-string value
                        // throws ClassCastException; both reach the catch below.
                        val baseUrl = jsonObject.get("domain") as String

                        baseUrlControll = baseUrl

                        // The country check runs first, so any clearing of saved preferences is
                        // done before either game request is queued.
                        checkForCountryChange(baseUrlControll)
                        getCurrentGameArray()
                        getApiGamesToDownload()

                    } catch (e: Exception) {

                        println("error" + e)
                        // A reply without the domain ends as a failed request does.
                        CurrentIpLanguageErrorListener(this).onErrorResponse(VolleyError(e))
                    }
                },
                CurrentIpLanguageErrorListener(this)

        )

        // The mask stays up until getApiGamesToDownload answers, or this request fails.
        var hiderMaskMain = findViewById<ConstraintLayout>(R.id.hiderMaskMain)
        hiderMaskMain.visibility = View.VISIBLE

        queue.add(getRequest)
    }

    /**
     * Called only after baseUrlControll has been set; the reply goes to
     * ApiGamesToDownloadResponseListener.
     */
    private fun getApiGamesToDownload() {

        val url = """https://$baseUrlControll/api/mobile/"""

        val getRequest: StringRequest = ApiGamesToDownloadRequest(this, url, Request.Method.POST, url,
                ApiGamesToDownloadResponseListener<String>(this), ApiGamesToDownloadErrorListener(this))
        queue.add(getRequest)
    }

}
