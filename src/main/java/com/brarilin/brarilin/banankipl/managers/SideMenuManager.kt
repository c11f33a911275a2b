/*
 * Drives the app's navigation drawer. It maps a tapped menu item to the Intent for the screen it
 * opens, and fills the drawer according to whether a user name is stored. When a name is stored,
 * it shows the logged-in items and header, adds web-page items fetched from the service, and after
 * a short delay copies saved user data into the header views. The fetched web items are kept in
 * the shared extraWebElements list, so a later tap on one of them becomes a WebViewActivity intent
 * carrying its name and link.
 */
package com.brarilin.brarilin.banankipl.managers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView

import com.brarilin.brarilin.banankipl.AlertsActivity
import com.brarilin.brarilin.banankipl.FunZoneActivity
import com.brarilin.brarilin.banankipl.GamesActivity
import com.brarilin.brarilin.banankipl.LogedInPageActivity
import com.brarilin.brarilin.banankipl.LoginActivity
import com.brarilin.brarilin.banankipl.Login_LoginActivity.SaveSharedPreference
import com.brarilin.brarilin.banankipl.MainActivity
import com.brarilin.brarilin.banankipl.OfferBox
import com.brarilin.brarilin.banankipl.PrizesActivity
import com.brarilin.brarilin.banankipl.R
import com.brarilin.brarilin.banankipl.controllers.WebViewActivity
import com.brarilin.brarilin.banankipl.models.WebViewElement
import com.brarilin.brarilin.banankipl.service.Service
import com.google.android.material.navigation.NavigationView
import com.joooonho.SelectableRoundedImageView

import org.json.JSONArray

public class SideMenuManager {

    object NavigationManager {


        /**
         * Holds the web pages from the latest getMenuWebElements response. The else branch of
         * onNavigationItemSelectedController looks tapped items up here, so the list is empty
         * until the first fetch completes.
         */
        private  var extraWebElements = mutableListOf<WebViewElement>()
        /**
         * Returns an Intent for the caller to start. An item that matches none of the fixed ids
         * and no stored web element yields a bare Intent() with no target.
         */
        fun onNavigationItemSelectedController(sItem: MenuItem, context: Context): Intent {
            var intent = Intent()

            when (sItem.itemId) {
                R.id.nav_mainPage -> {
                    intent = Intent(context, GamesActivity::class.java)
                }
                R.id.nav_login -> {
                    intent = Intent(context, LoginActivity::class.java)
                }
                R.id.nav_prizes -> {
                    intent = Intent(context, PrizesActivity::class.java)

                    // Handle prize area
                }
                R.id.nav_Alerts -> {
                    intent = Intent(context, AlertsActivity::class.java)

                    // Handle alert area
                }
                R.id.nav_account -> {
                    intent = Intent(context, LogedInPageActivity::class.java)

                }
                R.id.nav_offerBox -> {
                    intent = Intent(context, OfferBox::class.java)
                }
                R.id.nav_funZone -> {
                    intent = Intent(context, FunZoneActivity::class.java)
                }

                else -> {

                    // Web items were added with their element name as title, and this compares
                    // each element name to sItem.toString(). When several names match, the last
                    // one wins because forEach does not stop early.
                    extraWebElements.forEach      {
                        if(it.name == sItem.toString()) {
                            intent = Intent(context, WebViewActivity::class.java)
                            intent.putExtra("name", it.name)
                            intent.putExtra("link", it.link)
                        }
                    }


                }
            }

            return intent
        }

        /**
         * An empty stored name counts as logged out. The name must be non-null here, because it is
         * read with !!.
         */
        fun setSideMenuInfo(context: Context, navigationView: NavigationView) {

            val name: String? = SaveSharedPreference.getUserName(context)

            if (name!!.isEmpty()) {

                // if name is empty remove menu part for loged in people
                hideExtraCards(navigationView, context)

            } else {
                //  if name is full add menu part for loged in people with values
                showExtraCards(navigationView, context)
                getMenuWebElements(navigationView, context)
                // Fills the header from the stored data at once, then fills it again from the
                // callback passed to Service().getFreshUserInfoFavorite.
                fetchWithUserInfo(navigationView, context)

                Service().getFreshUserInfoFavorite(context, {
                    fetchWithUserInfo(navigationView, context)
                })



            }


        }




        private fun getMenuWebElements(navigationView: NavigationView, context: Context) {

            // The callback's result carries a webview list. Each entry becomes a menu item titled
            // by its name, with the icon chosen by an exact name match and iconweb used for any
            // other name.
            Service().getApiWebView(context) {
                it.webview.forEach {

                    when (it.name) {
                        "Regulamin" -> {
                            navigationView.menu.add(it.name).setIcon(R.drawable.terms_of_service)
                        }
                        "Polityka prywatności" -> {
                            navigationView.menu.add(it.name).setIcon(R.drawable.privacy_policy)

                        }
                        "BananaTV" -> {
                            navigationView.menu.add(it.name).setIcon(R.drawable.bananatv)

                        }
                        "Support" -> {
                            navigationView.menu.add(it.name).setIcon(R.drawable.support)

                        }
                        "Kreator Postaci" -> {
                            navigationView.menu.add(it.name).setIcon(R.drawable.creator)

                        }
                        else -> {
                            navigationView.menu.add(it.name).setIcon(R.drawable.iconweb)

                        }
                    }
                }

                // The cache is replaced only after the items are added, so a title lookup always
                // matches the entries from this latest response.
                extraWebElements.clear()
                extraWebElements.addAll(it.webview)
            }
        }

        private fun hideExtraCards(navigationView: NavigationView, context: Context) {
            val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The header is inflated from nav_header_main with no parent view.
            val headerView = inflater.inflate(R.layout.nav_header_main, null)

            navigationView.menu.findItem(R.id.nav_login).isVisible = true
            navigationView.removeHeaderView(headerView)
            navigationView.menu.findItem(R.id.nav_account).isVisible = false
            navigationView.menu.findItem(R.id.nav_Alerts).isVisible = false
            navigationView.menu.findItem(R.id.nav_offerBox).isVisible = false
            navigationView.menu.findItem(R.id.nav_download_games).isVisible = false
            navigationView.menu.findItem(R.id.nav_mainPage).isVisible = false
            navigationView.menu.findItem(R.id.nav_prizes).isVisible = false
            navigationView.menu.findItem(R.id.nav_funZone).isVisible = false
        }

        private fun showExtraCards(navigationView: NavigationView, context: Context) {
            val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val headerView = inflater.inflate(R.layout.nav_header_main, null)

            navigationView.menu.findItem(R.id.nav_login).isVisible = false
            navigationView.addHeaderView(headerView)
            navigationView.menu.findItem(R.id.nav_account).isVisible = true
            navigationView.menu.findItem(R.id.nav_Alerts).isVisible = true
            navigationView.menu.findItem(R.id.nav_offerBox).isVisible = true
            // nav_download_games stays hidden in both states, while nav_login always takes the
            // opposite visibility to the logged-in items.
            navigationView.menu.findItem(R.id.nav_download_games).isVisible = false
            navigationView.menu.findItem(R.id.nav_mainPage).isVisible = true
            navigationView.menu.findItem(R.id.nav_prizes).isVisible = true
            navigationView.menu.findItem(R.id.nav_funZone).isVisible = true
        }

        /**
         * Every view is looked up with a null check, so each one is filled only if a header
         * containing that id is attached to navigationView.
         */
        internal fun fetchWithUserInfo(navigationView: NavigationView, context: Context) {
            val pref = SaveSharedPreference

            // All reads and view updates run once, 500 ms later, on a Handler bound to the calling
            // thread's looper.
            Handler().postDelayed({
                val userFavoriteString = SaveSharedPreference.getUserFavList(context)
                // The stored favorites text is parsed as a JSON array and published in
                // MainActivity.userFavoriteList. Text that is not a JSON array makes JSONArray
                // throw inside the posted runnable.
                val UserFav = JSONArray(userFavoriteString)
                MainActivity.userFavoriteList = UserFav

                val UserLevel = pref.getUserLevel(context)
                // The next level is the stored level plus one, and a missing level counts as 0.
                // For example, "3" gives 4 and null gives 1, while non-numeric text makes parseInt
                // throw NumberFormatException.
                val UserNextLevel = ((UserLevel?.let { Integer.parseInt(it) } ?: 0) + 1)
                if( navigationView.findViewById<TextView>(R.id.emailSideMenu) != null) {
                    val email: TextView  = navigationView.findViewById<TextView>(R.id.emailSideMenu)
                    email.text = pref.getUserEmail(context)
                }
                if( navigationView.findViewById<TextView>(R.id.nicknameSideMenu) != null) {
                    val nickname: TextView = navigationView.findViewById<TextView>(R.id.nicknameSideMenu)
                    nickname.text = pref.getUserName(context)
                }
                if( navigationView.findViewById<TextView>(R.id.numberOfExpSideMenu) != null) {
                    val numberOfExp: TextView = navigationView.findViewById<TextView>(R.id.numberOfExpSideMenu)
                    // The target is formed by appending "000" to the next level as text. For
                    // example, exp "3500" at level 3 displays 3500/4000.
                    numberOfExp.text = "${pref.getUserExp(context)}" + "/" + UserNextLevel + "000"
                }
                if( navigationView.findViewById<TextView>(R.id.numberOfBananaSideMenu) != null){
                    val numberOfBanana: TextView = navigationView.findViewById<TextView>(R.id.numberOfBananaSideMenu)
                    numberOfBanana.text = pref.getUserBananas(context)
                }
                val avatarString = pref.getUserAvatar(context)
                // The avatar is stored as Base64 text. decodeByteArray returns null when the bytes
                // are not an image, and that null is still passed to setImageBitmap.
                val avatarBytes: ByteArray = Base64.decode(avatarString, Base64.DEFAULT)
                val bitmap: Bitmap? = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.size)
                if( navigationView.findViewById<SelectableRoundedImageView>(R.id.avatarImageSideMenu) != null) {
                    navigationView.findViewById<SelectableRoundedImageView>(R.id.avatarImageSideMenu).setImageBitmap(bitmap)
                }




                // Progress within the current level takes 1000 exp per level: (exp -
                // level*1000)/10, using integer division. For example, exp 3500 at level 3 gives
                // (3500-3000)/10 = 50, and missing values count as 0.
                val expInPercent = (( pref.getUserExp(context)?.let { Integer.parseInt(it) } ?: 0 ) - ( UserLevel?.let { Integer.parseInt(it) } ?: 0 ) * 1000) / 10
                if( navigationView.findViewById<ProgressBar>(R.id.progressBarSideMenu) != null) {
                    val progressBar: ProgressBar = navigationView.findViewById<ProgressBar>(R.id.progressBarSideMenu)
                    progressBar.progress = expInPercent
                }
            }, 500)

        }


    }
}
