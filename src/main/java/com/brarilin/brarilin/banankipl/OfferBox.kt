/*
 * Shows a list of offer-wall entries fetched from the server and lets a logged-in user open each
 * offer's link. onCreate builds the custom action bar and the navigation drawer, then posts a
 * request whose JSON reply is parsed into an OfferBoxResponse and handed to myCustomAdapter. On a
 * network or parsing failure the user sees a "try again later" dialog instead. The queue field is
 * assigned only in getApiOfferBoxData, so onDestroy relies on onCreate having run that method
 * first.
 */
package com.brarilin.brarilin.banankipl

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.brarilin.brarilin.banankipl.models.OfferBoxResponse
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.hamburger_offer_box_page.*

class OfferBox : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var queue: RequestQueue


    // setContentView has to come first, because setupView and the list lookup below read views
    // from that layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hamburger_offer_box_page)

        this.setTopBar()
        this.setupView()

        val offerBoxListView = findViewById<ListView>(R.id.offerBoxRecyclerView)
        // A zero divider height draws the rows with no separator line between them.
        offerBoxListView.dividerHeight = 0


        // The request is started last, so the list view is ready before any response can arrive.
        getApiOfferBoxData()
    }

    override fun onDestroy() {
        queue.stop()
        super.onDestroy()
    }

    // Showing only the custom display option replaces the default title with the custom layout, so
    // myTittle can be found once setCustomView has run. The !! calls require a theme that provides
    // an action bar.
    private fun setTopBar() {
        supportActionBar!!.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar)
        val myTittle = findViewById<TextView>(R.id.myTittle)
        myTittle.setText("Offer Box")
        val darkGray = Color.parseColor("#1a1a1a")
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(darkGray))
    }

    private fun getApiOfferBoxData()
    {
        val progressBar = findViewById<View>(R.id.progress_bar_offer_box)
        // The progress bar stays visible until the success path or the error listener hides it.
        progressBar.visibility = View.VISIBLE

        queue = Volley.newRequestQueue(this)
        val url: String? = when(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            true -> "https://${MainActivity.baseUrlControll}/api/offerwall/"
            false -> "http://${MainActivity.baseUrlControll}/api/offerwall/"
        }
        // The anonymous subclass overrides nothing, so the POST is sent with Volley's default
        // empty body and headers.
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST,
            url, //adres katalogu do którego wysyłamy
            Response.Listener { response ->
                 try {
                     val gson = GsonBuilder().create();
                     // An exception from parsing or from building the adapter falls through to the
                     // catch block below, which shows the same dialog as a network error.
                     val offerBoxList = gson.fromJson(response, OfferBoxResponse::class.java)
                     val offerBoxListView = findViewById<ListView>(R.id.offerBoxRecyclerView)
                     // Inside this lambda, this is the activity, so the adapter's context can
                     // start activities and show dialogs.
                     offerBoxListView.adapter = myCustomAdapter(intent, this, data = offerBoxList)
                     Log.i("response",response)
                     val progressBar = findViewById<View>(R.id.progress_bar_offer_box)
                     progressBar.visibility = View.GONE
                 }
                 catch (e:Exception){

                     val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this).create()
                     alertDialog.setMessage(resources.getString(R.string.try_again_later))
                     alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE,"OK", { _, _ -> })
                     alertDialog.show()
                 }

            },
            Response.ErrorListener {
                // progressBar here is the local value captured at the start of the method.
                progressBar.visibility = View.GONE
                val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this).create()
                alertDialog.setMessage(resources.getString(R.string.try_again_later))
                alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE,"OK", { _, _ -> })
                alertDialog.show()
            }) {
        }
        queue.add(stringRequest)
    }

    // The list holds one leading spacer row followed by the offers, so row positions are shifted
    // by one against the data. For example, with 3 offers getCount returns 4, and positions 1 to 3
    // read offerwall[0] to offerwall[2].
    class myCustomAdapter(private val mIntent:Intent, private val mContext: Context, private val data: OfferBoxResponse) : BaseAdapter() {

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
            // A new row is inflated on every call and convertView is never reused, which is why
            // the ViewHolder lint warning is suppressed.
            val mView = LayoutInflater.from(mContext).inflate(R.layout.row_offert_box,viewGroup,false)
            if(position == 0){
                return LayoutInflater.from(mContext).inflate(R.layout.row_empty_controll,viewGroup,false)
            }
        else
        {
            val image = mView.findViewById<ImageView>(R.id.offer_walls_logo)
            when(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                true -> Picasso.with(mContext).load(data.offerwall[position-1].image).into(image)
                false -> Picasso.with(mContext).load(data.offerwall[position-1].image.replace("https","http")).into(image)
            }
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException for anything it cannot parse.
            mView.findViewById<CardView>(R.id.offerBox).setCardBackgroundColor(Color.parseColor(data.offerwall[position-1].color))
            mView.findViewById<Button>(R.id.offerBoxGoToOfferButton).setOnClickListener()
            {
                // The user counts as logged in when the saved user name is non-empty. The !! means
                // a null name throws instead of being treated as logged out.
                if(Login_LoginActivity.SaveSharedPreference.getUserName(mContext)!!.isNotEmpty()) {
                    val userId = Login_LoginActivity.SaveSharedPreference.getUserId(mContext)
                     val offertLink = data.offerwall[position-1].link.replace("{USER_ID}", userId!!)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(offertLink)
                    // ACTION_VIEW hands the URI to whichever installed app handles it, typically a
                    // browser.
                    mContext.startActivity(intent)
                }else
                {
                    val alertDialog = androidx.appcompat.app.AlertDialog.Builder(mContext).create()
                    alertDialog.setTitle("Notice")
                    alertDialog.setMessage("You are not logged in.")
                    alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE,"OK", { _, _ -> })
                    alertDialog.show()
                }
            }
            return mView
        }}

        /**
         * The value is a constant, and nothing in this screen reads items back through getItem.
         */
        override fun getItem(position: Int): Any {
            return "Test String"
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return data.offerwall.size + 1
        }
    }

    // The toggle links the toolbar's menu button to drawer_layout, and syncState draws the icon to
    // match the drawer's current state.
    private fun setupView() {
        val toolbar: Toolbar = findViewById(R.id.toolbar_top_tittle)
        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)

        val loginItemMenu = nav_view.menu.findItem(R.id.nav_login)
        loginItemMenu.isChecked = true
        val green = Color.parseColor("#88c146")
        NavColorManager.setNavMenuItemThemeColors(green, nav_view)
        SideMenuManager.NavigationManager.setSideMenuInfo(this, nav_view)
    }
    // Back toggles the drawer rather than leaving the screen: an open drawer is closed, and a
    // closed one is opened.
    override fun onBackPressed() {
        if(drawer_layout.isDrawerOpen(GravityCompat.START)){
            drawer_layout.closeDrawer(GravityCompat.START)
        }else
            drawer_layout.openDrawer(GravityCompat.START)
    }




    // SideMenuManager builds the intent for the chosen item. Returning true shows the item as
    // selected.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        startActivity(SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this))

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

}
