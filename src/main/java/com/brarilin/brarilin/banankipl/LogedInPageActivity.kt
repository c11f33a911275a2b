/*
 * Account page shown after logging in. onCreate builds the top bar and the drawer, then fills the
 * nickname, e-mail, bananas and exp views from SaveSharedPreference, so it shows whatever the last
 * login stored, with no network call here. The recommend button opens RecommendActivity. The back
 * key only toggles the drawer. Side-menu taps start the Intent that
 * SideMenuManager.NavigationManager returns and then close the drawer.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.brarilin.brarilin.banankipl.Login_LoginActivity.SaveSharedPreference
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.google.android.material.navigation.NavigationView

/**
 * Account page shown after logging in: the stored nickname, e-mail, bananas and exp, and the way
 * to recommend the app to friends.
 */
class LogedInPageActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hamburger_loged_in_page)
        setTopBar()
        setupView()

        // These values are read once in onCreate, so values saved later show only after the
        // activity is created again. LoginTest expects "Anna", her e-mail, "5400" and "7300" for
        // its stub account.
        findViewById<TextView>(R.id.nicknameAccount).text = SaveSharedPreference.getUserName(this)
        findViewById<TextView>(R.id.emailAccount).text = SaveSharedPreference.getUserEmail(this)
        findViewById<TextView>(R.id.bananasView).text = SaveSharedPreference.getUserBananas(this)
        findViewById<TextView>(R.id.expView).text = SaveSharedPreference.getUserExp(this)
        findViewById<Button>(R.id.recommendButton).setOnClickListener {
            startActivity(Intent(applicationContext, RecommendActivity::class.java))
        }
    }

    private fun setTopBar() {
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar)
        findViewById<TextView>(R.id.myTittle).text = resources.getString(R.string.my_account)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
    }

    /**
     * super is never called, so the back key never leaves this screen. It closes the drawer when
     * the drawer is open and opens it otherwise; leaving happens only through a menu entry.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        else
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
    }

    private fun setupView() {
        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<Toolbar>(R.id.toolbar_top_tittle), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // Checks the account entry, so the menu marks this page as current.
        navigationView.menu.findItem(R.id.nav_account).isChecked = true
        NavColorManager.setNavMenuItemThemeColors(Color.parseColor("#88c146"), navigationView)
        SideMenuManager.NavigationManager.setSideMenuInfo(this, navigationView)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The drawer is closed after the next activity has been started, whichever item was
        // picked.
        startActivity(SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this))
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }
}
