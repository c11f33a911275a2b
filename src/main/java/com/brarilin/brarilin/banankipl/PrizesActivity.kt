/*
 * Shows a prize list screen with a custom top bar and a side navigation drawer. `onCreate` sets
 * the layout, configures the bar and the drawer, then posts a form request for prizes. The
 * response string is parsed with Gson into `PrizesResponse`, and its prizes are handed to
 * `PrizesAdapter`. A parse or adapter failure, or a network error, shows a dialog asking the user
 * to try again later. The request queue is created inside `getApiPrizesData` and stopped in
 * `onDestroy`, so that method must run during `onCreate`.
 */
package com.brarilin.brarilin.banankipl

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.adapters.PrizesAdapter
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.brarilin.brarilin.banankipl.models.PrizesResponse
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder

class PrizesActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var requestQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `setTopBar` and `setupView` look up views in this layout, so `setContentView` must come
        // first.
        setContentView(R.layout.hamburger_prizes_page)
        setTopBar()
        setupView()
        // Runs last, once the bar and drawer are in place; the list stays empty until the response
        // arrives.
        getApiPrizesData()
    }

    override fun onDestroy() {
        // Stopping the queue halts Volley's dispatchers, so requests still queued are not
        // processed after the screen is gone.
        requestQueue.stop()
        super.onDestroy()
    }


    private fun getApiPrizesData() {
        // Shown before sending; it is hidden in the success path or in the error listener.
        findViewById<View>(R.id.progress_bar_activity_prizes).visibility = View.VISIBLE
        requestQueue = Volley.newRequestQueue(this)
        //Requesting prizes data from api
        val url = "https://" + MainActivity.baseUrlControll + "/api/prizes-v2/"
        // The anonymous subclass exists only to override `getParams`. Volley sends those params as
        // the form-encoded body of this POST.
        val prizesRequest = object : StringRequest(
            Method.POST,
            url,
            Response.Listener { response ->
                try {
                    val gson =
                        GsonBuilder().create()
                    // Any exception from parsing here, or from building the list below, falls into
                    // the catch block.
                    val result = gson.fromJson(
                        response,
                        PrizesResponse::class.java
                    )

                    //setting prizes Recycle view
                    val recyclePrizeBar =
                        findViewById<RecyclerView>(R.id.prizesListViewView)
                    //layout manager that handle layout in linear view
                    recyclePrizeBar.layoutManager = LinearLayoutManager(
                        this, LinearLayoutManager.VERTICAL, false
                    )

                    // `this` is the activity, which serves as the adapter's context.
                    recyclePrizeBar.adapter = PrizesAdapter(
                        mContext = this,
                        result.prizes
                    )
                    Log.d("inf here", result.prizes.size.toString())
                    // The progress bar is hidden when parsing and adapter setup succeed, or on a
                    // network error; after an exception it stays visible behind the dialog.
                    findViewById<View>(R.id.progress_bar_activity_prizes).visibility = View.GONE

                } catch (e: Exception) {
                    Log.d("prizes adapter error", e.toString())
                    // The dialog's only button is OK, whose handler does nothing beyond the
                    // default dismissal.
                    val dialog: AlertDialog = AlertDialog.Builder(this).create()
                    dialog.setMessage(this.resources.getString(R.string.try_again_later))
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { _, _ ->
                    }
                    dialog.show()
                }
            },
            Response.ErrorListener { error ->
                findViewById<View>(R.id.progress_bar_activity_prizes).visibility = View.GONE
                val dialog = AlertDialog.Builder(this).create()
                dialog.setMessage(this.resources.getString(R.string.try_again_later))
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { _, _ ->
                }
                dialog.show()
            }
        ) {
            // Supplies the single "token" form field sent with the request.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["token"] = "YOUR_API_TOKEN"
                return params
            }
        }
        requestQueue.add(prizesRequest)
    }

    private fun setTopBar() {
//Top bar setup
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar)
        var titleBar = findViewById<TextView>(R.id.myTittle)
        titleBar.text = this.resources.getString(R.string.prizes)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
    }

    /**
     * Back never leaves the screen through this override: it closes the drawer when it is open and
     * opens it otherwise.
     */
    override fun onBackPressed() {
        if ((findViewById<DrawerLayout>(R.id.drawer_layout)).isDrawerOpen(
                GravityCompat.START
            )
        ) {
            (findViewById<DrawerLayout>(R.id.drawer_layout)).closeDrawer(
                GravityCompat.START
            )
        } else {
            (findViewById<DrawerLayout>(R.id.drawer_layout)).openDrawer(
                GravityCompat.START
            )
        }
    }

    private fun setupView() {
        //Drawer toggle setup
        val toolbar =
            findViewById<Toolbar>(R.id.toolbar_top_tittle)
        // Ties the drawer to the toolbar's navigation button. `syncState` then matches the icon to
        // the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        (findViewById<DrawerLayout>(R.id.drawer_layout)).addDrawerListener(
            toggle
        )
        toggle.syncState()
        (findViewById<NavigationView>(R.id.nav_view)).setNavigationItemSelectedListener(
            this
        )
        (findViewById<NavigationView>(R.id.nav_view)).menu.findItem(R.id.nav_login).isChecked =
            true
        //Change side bar icons color
        val colorInt: Int = Color.parseColor("#88c146")
        //navigation view group
        NavColorManager.setNavMenuItemThemeColors(
            colorInt, (findViewById(R.id.nav_view))
        )
        //end navigation view group
        SideMenuManager.NavigationManager.setSideMenuInfo(
            context = this,
            navigationView = (findViewById(R.id.nav_view))
        )
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The returned intent is started before the drawer closes. Returning true marks the tapped
        // item as selected.
        val intent = SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this)
        startActivity(intent)
        (findViewById<DrawerLayout>(R.id.drawer_layout)).closeDrawer(
            GravityCompat.START
        )
        return true
    }
}
