/*
 * Shows the support screen. onCreate sets the layout, then setTopBar puts a custom title view into
 * the action bar and setupView wires the navigation drawer. The drawer toggle links the toolbar
 * button to the DrawerLayout, and the side menu gets its colors and user info from NavColorManager
 * and SideMenuManager. When a menu item is picked, SideMenuManager turns it into an Intent, which
 * is started before the drawer closes. The back key opens or closes the drawer and never leaves
 * the screen.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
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

import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.google.android.material.navigation.NavigationView

class SupportActivity: AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hamburger_support)

        setTopBar()
        setupView()
    }

    private fun setTopBar(){
        // DISPLAY_SHOW_CUSTOM replaces the default title with the custom view, and myTittle can
        // only be found after setCustomView has inflated it.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar)
        val titleView: TextView = findViewById<TextView>(R.id.myTittle)
        titleView.setText(this.getResources().getString(R.string.support))
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
    }

    override fun onBackPressed() {
        // super.onBackPressed is never called, so back only switches the drawer between open and
        // closed.
        if(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        else
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
    }

    private fun setupView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_top_tittle)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )

        // The toggle must listen to the drawer so its icon follows the drawer as it slides open or
        // shut.
        drawer.addDrawerListener(toggle)

        // syncState sets the icon to match the drawer's current state, which matters when the
        // screen is rebuilt with the drawer open.
        toggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        //Marking the nav_login menu item as checked
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val menuItem: MenuItem = findViewById<NavigationView>(R.id.nav_view).getMenu()
            .findItem(R.id.nav_login)
        menuItem.setChecked(true)

        //Setting navDrawer theme color
        val dynamicThemeColor = Color.parseColor("#88c146")
        NavColorManager.setNavMenuItemThemeColors(dynamicThemeColor, navigationView)

        //Side menu info
        SideMenuManager.NavigationManager.setSideMenuInfo(this, findViewById<NavigationView>(R.id.nav_view))


    }

    /**
     * Every item is handled the same way: SideMenuManager picks the target Intent, it is started,
     * the drawer closes, and returning true shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val goToActivity: Intent = SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this)
        startActivity(goToActivity)
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }
}
