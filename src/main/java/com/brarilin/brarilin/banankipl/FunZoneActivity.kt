/*
 * Shows the FunZone screen from a games list bundled in the app's assets. onCreate first builds
 * the custom top bar and the navigation drawer. It then reads FunZone.json as text, parses it with
 * Gson into a FunZoneResponse and hands that object to a FunZoneAdapter on a vertical
 * RecyclerView. A side-menu tap goes to onNavigationItemSelected, which starts whatever Intent
 * SideMenuManager.NavigationManager builds for the item and then closes the drawer. The asset is
 * read and parsed on the main thread each time onCreate runs.
 */
package com.brarilin.brarilin.banankipl

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.adapters.FunZoneAdapter
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.brarilin.brarilin.banankipl.models.FunZoneResponse
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder

/**
 * FunZone screen of the side menu: the games of the bundled FunZone.json.
 */
class FunZoneActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setupView, which looks up drawer_layout, the toolbar and nav_view;
        // those views exist only once this layout is inflated.
        setContentView(R.layout.hamburger_fun_zone)
        setTopBar()
        setupView()

        // use closes the reader even when readText throws. A missing asset makes open throw an
        // IOException, so the activity fails in onCreate.
        val json = assets.open("FunZone.json").bufferedReader().use { it.readText() }
        val funZone = GsonBuilder().create().fromJson(json, FunZoneResponse::class.java)
        // Both lookups find the same RecyclerView. The layout manager is set first, so the list
        // can lay out rows as soon as it has an adapter.
        findViewById<RecyclerView>(R.id.funZoneRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.funZoneRecyclerView).adapter = FunZoneAdapter(this, funZone)
    }

    private fun setTopBar() {
        // With DISPLAY_SHOW_CUSTOM as the only option, the default title is hidden and only the
        // custom view set next is drawn. R.id.myTittle lives in that custom view, so it can be
        // found only after setCustomView.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar)
        findViewById<TextView>(R.id.myTittle).text = resources.getString(R.string.fun_zone)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
    }

    private fun setupView() {
        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<Toolbar>(R.id.toolbar_top_tittle), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        // syncState makes the toggle icon match the drawer's current open or closed state. The
        // toggle was registered just above, so later opens and closes keep it in step.
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // Checks this screen's own entry, so the menu shows FunZone as the current page.
        navigationView.menu.findItem(R.id.nav_funZone).isChecked = true
        NavColorManager.setNavMenuItemThemeColors(Color.parseColor("#88c146"), navigationView)
        SideMenuManager.NavigationManager.setSideMenuInfo(this, navigationView)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        startActivity(SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this))
        // Returning true marks the item as handled after the next screen has been started.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }
}
