/*
 * Sign-in entry screen: two buttons open the register and login screens, and a side drawer offers
 * the app's other destinations. onCreate sets the layout and binds the buttons, then styles the
 * action bar and wires the drawer the same way the games screen does. Pressing back toggles the
 * drawer instead of leaving the screen.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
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
import com.brarilin.brarilin.banankipl.managers.GoogleLoginManager
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.google.android.material.navigation.NavigationView

class LoginActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.hamburger_login_page)

		// Each click starts a new screen on top of this one without finishing it, so going back
		// from that screen returns here.
		findViewById<Button>(R.id.registerButton).setOnClickListener {
			startActivity(Intent(applicationContext, RegisterActivity::class.java))
		}

		findViewById<Button>(R.id.loginButton).setOnClickListener {
			startActivity(Intent(applicationContext, Login_LoginActivity::class.java))
		}

		setTopBar()
		setupView()


	}

	/**
	 * Opens GoogleLoginManager; nothing in this class calls it.
	 */
	private fun goToGoogleLoginManager(){
		startActivity(Intent(this, GoogleLoginManager::class.java))
	}

	private fun setTopBar() {
		supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
		// The custom view must be in place before myTittle is looked up below; each !! throws if
		// the theme has no action bar.
		supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar) //call custom layout for custom actionbar
		val bg: Drawable = ColorDrawable(Color.parseColor("#1a1a1a"))
		supportActionBar!!.setBackgroundDrawable(bg)
		findViewById<TextView>(R.id.myTittle).text = resources.getString(R.string.log_in)
	}

	/**
	 * Back never reaches super, so it never closes this screen. If the drawer is open it closes,
	 * and if it is closed it opens.
	 */
	override fun onBackPressed() {
		if(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)){
			findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
		}
		else{
			findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
		}
	}

	private fun setupView(){
		val toolbar: Toolbar = findViewById(R.id.toolbar_top_tittle)

		// syncState after registering the listener makes the hamburger icon match whether the
		// drawer starts open or closed.
		val toggle = ActionBarDrawerToggle(
			this, findViewById<DrawerLayout>(R.id.drawer_layout), toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
		)
		findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
		toggle.syncState()
		findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
		findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_login).setChecked(true)
		val green = Color.parseColor("#88c146")
		NavColorManager.setNavMenuItemThemeColors(green, findViewById<NavigationView>(R.id.nav_view))
		SideMenuManager.NavigationManager.setSideMenuInfo(this, findViewById<NavigationView>(R.id.nav_view))
	}

	override fun onNavigationItemSelected(item: MenuItem): Boolean {
		// The controller maps the tapped item to an Intent, which is started at once. Returning
		// true keeps the item shown as selected.
		startActivity(SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this))
		findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
		return true
	}

}
