/*
 * Shows a scrollable list of offers fetched from the server, inside a screen with a side drawer
 * menu. onCreate inflates the layout, creates the request queue, styles the action bar and wires
 * the drawer before starting the fetch, so the views and the queue exist before any reply arrives.
 * getApiGames posts the stored user id and token, parses the reply with Gson into Games and hands
 * its offers to GamesAdapter. If either the request or the parse fails, a dialog appears whose OK
 * button repeats the fetch.
 */
package com.brarilin.brarilin.banankipl

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.adapters.GamesAdapter
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.brarilin.brarilin.banankipl.models.Games
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder

class GamesActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var queue: RequestQueue

    /**
     * The order matters here. The layout must be set before setTopBar and setupView look up views,
     * and queue must be assigned before getApiGames adds to it, because reading a lateinit
     * property before assignment throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hamburger_games)
        queue = Volley.newRequestQueue(this)
        setTopBar()
        setupView()
        getApiGames()
    }

    override fun onDestroy() {
        // Halts the queue's dispatchers so no further queued requests are sent once the screen is
        // gone.
        queue.stop()
        super.onDestroy()
    }

    private fun setTopBar() {
        // Passing only DISPLAY_SHOW_CUSTOM replaces the default title with the custom view. Each
        // !! throws if the theme supplies no action bar.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar) //call custom layout for custom actionbar
        // myTittle is inside the custom view set on the line above, so this lookup must come after
        // setCustomView.
        findViewById<TextView>(R.id.myTittle).text = resources.getString(R.string.quests)
        val bg: Drawable = ColorDrawable(Color.parseColor("#1a1a1a"))
        supportActionBar!!.setBackgroundDrawable(bg)
    }

    private fun setupView(){
        val toolbar: Toolbar = findViewById(R.id.toolbar_top_tittle)

        // The toggle ties the toolbar's hamburger icon to the drawer. Calling syncState after
        // adding it as a listener makes the icon match the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawer_layout), toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_login).setChecked(true)
        // parseColor throws on a malformed string; this literal is fixed, so it is parsed once and
        // reused for the drawer items.
        val green = Color.parseColor("#88c146")
        NavColorManager.setNavMenuItemThemeColors(green, findViewById<NavigationView>(R.id.nav_view))
        SideMenuManager.NavigationManager.setSideMenuInfo(this, findViewById<NavigationView>(R.id.nav_view))
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The Intent the controller builds for the tapped item is started before the drawer
        // closes. Returning true marks the item as selected.
        startActivity(SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this))
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    fun getApiGames(){
        // The spinner stays visible until a response parses; a network error hides it and offers
        // the same retry dialog as a reply that does not parse.
        findViewById<View>(R.id.progress_bar_activity_games).visibility = View.VISIBLE
        // The host is read from MainActivity each time this runs, so a retry uses whatever value
        // it holds then.
        val baseUrl = "https://${MainActivity.baseUrlControll}/api/apps/"
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, baseUrl,
            Response.Listener<String> { response ->
                try {
                    // Malformed JSON throws and lands in the catch below. An empty body makes
                    // fromJson return null, so games.offers throws a NullPointerException that the
                    // same catch handles.
                    val games = GsonBuilder().create().fromJson(response, Games::class.java)
                    // The layout manager and adapter are set afresh on each successful reply, so a
                    // retry replaces the list rather than appending to it.
                    findViewById<RecyclerView>(R.id.rev_v_games).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rev_v_games).adapter = GamesAdapter(this, games.offers)
                    findViewById<View>(R.id.progress_bar_activity_games).visibility = View.GONE
                }
                catch(e: java.lang.Exception){
                    Log.d("getApiGamesException", e.toString())
                    val dialog = AlertDialog.Builder(this).create()
                    dialog.setTitle("Notice")
                    dialog.setMessage(resources.getString(R.string.try_again_later))
                    // Pressing OK sends the whole request again on the screen's queue, so repeated
                    // failures keep offering the same dialog.
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, which ->
                        getApiGames()
                    }
                    dialog.show()
                }

            },
            Response.ErrorListener {
                findViewById<View>(R.id.progress_bar_activity_games).visibility = View.GONE
                val dialog = AlertDialog.Builder(this).create()
                dialog.setTitle("Notice")
                dialog.setMessage(resources.getString(R.string.try_again_later))
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { dialog, which ->
                    getApiGames()
                }
                dialog.show()
            }) {
            // Volley calls this when it builds the POST body, so the id and token are read at send
            // time and a retry picks up newly stored values. A null id or token is left out rather
            // than sent; with both null, the form is empty.
            override protected fun getParams(): MutableMap<String, String> {
                val params =
                    HashMap<String, String>()
                val userID = Login_LoginActivity.SaveSharedPreference.getUserId(this@GamesActivity)
                val token = Login_LoginActivity.SaveSharedPreference.token(this@GamesActivity)
                if(userID != null) {
                    params.put("id", userID)
                }
                if(token != null) {
                    params.put("token", token)
                }
                return params
            }
        }
        // add returns at once. Both listeners run later on the main thread.
        queue.add(postRequest)
    }

}
