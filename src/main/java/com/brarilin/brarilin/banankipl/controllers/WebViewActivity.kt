/*
 * Shows a web page in a WebView inside a drawer layout, with a dark custom action bar and a side
 * navigation menu. onCreate sets the layout first, then the top bar and title, then loads the
 * page, and then wires up the drawer. The page URL and the title come from the intent extras
 * "link" and "name". The back key opens and closes the drawer instead of leaving the screen.
 */
package com.brarilin.brarilin.banankipl.controllers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.brarilin.brarilin.banankipl.MainActivity
import com.brarilin.brarilin.banankipl.NavColorManager
import com.brarilin.brarilin.banankipl.R
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.google.android.material.navigation.NavigationView

@Suppress("DEPRECATION")
class WebViewActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hamburger_web_view_page)
        setTopBar()
        openGame()
        setHamburger()
    }

    private fun setNameFromIntent() {
        // With no "name" extra, the title keeps whatever text the layout gives it.
        val gameName = intent.getStringExtra("name")
        if (gameName != null) {
            findViewById<TextView>(R.id.myTittle).text = gameName
        }
    }

    private fun setTopBar() {
        /*Hide default topBar*/
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        /*Set custom title topBar*/
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar)
        /*Change background color to dark for topBar*/
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))

        // The title is set only after the custom title view has been attached to the action bar.
        setNameFromIntent()
    }

    private fun setHamburger() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_top_tittle)

        // The toggle ties the drawer to the toolbar's hamburger button, and syncState makes the
        // icon match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            toolbar,
            R.string.navigation_drawer_open, /* "open drawer" description */
            R.string.navigation_drawer_close /* "close drawer" description */
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        // The login item is marked checked each time this screen opens.
        findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_login).isChecked = true

        val navColor = Color.parseColor("#88c146")
        // The green colour is applied to the navigation menu items before the manager fills in the
        // side menu's info.
        NavColorManager.setNavMenuItemThemeColors(navColor, findViewById<NavigationView>(R.id.nav_view))

        SideMenuManager.NavigationManager.setSideMenuInfo(this, findViewById<NavigationView>(R.id.nav_view))
    }

    override fun onBackPressed() {
        // super is never called, so back only closes an open drawer or opens a closed one and does
        // not finish the activity.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Starts whatever Intent the manager returns for the tapped item and then closes the
        // drawer. Returning true shows the item as selected.
        startActivity(SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this))

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    private fun getUrlFromIntent() : String {
        val urlToDisplay = intent.getStringExtra("link")
        if (urlToDisplay != null) {
            return urlToDisplay
        } else {
            // Without a "link" extra, the base address is loaded exactly as stored.
            return MainActivity.baseUrlControll
        }
    }

    private fun openGame() {
        // code to load webview from intent

        val toWebView : String =  getUrlFromIntent()

        // JavaScript is switched on before the page loads. The plain WebViewClient keeps later
        // link navigation inside this WebView instead of handing it to a browser.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).loadUrl(toWebView)
        findViewById<WebView>(R.id.webView).setWebViewClient(WebViewClient())
    }
}
