/*
 * Shows the signed-in user's notifications as a list on a screen with a navigation drawer.
 * onCreate sets the layout, then getApiAlerts posts the stored user id and token to the
 * notifications endpoint while a mask view covers the content, and setTopBar and setupView build
 * the title bar and drawer meanwhile. When the reply arrives, each notification's message is
 * appended to alertArray, which the private adapter reads to draw one row per entry. Failures show
 * a try-again-later dialog. The request queue is created in getApiAlerts and stopped in onDestroy.
 */
package com.brarilin.brarilin.banankipl

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.managers.SideMenuManager
import com.google.android.material.navigation.NavigationView

import org.json.JSONArray
import org.json.JSONObject

class AlertsActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Filled only by the success listener; the adapter holds this same list object, so the rows it
     * draws are whatever messages this holds.
     */
    private val alertArray: ArrayList<String> = arrayListOf<String>()

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var queue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hamburger_alerts_page)
        // Must follow setContentView because getApiAlerts looks up the mask view, and must run in
        // onCreate because it initializes the queue that onDestroy stops.
        getApiAlerts()

        setTopBar()
        setupView()
    }

    override fun onDestroy() {
        // Stopping the queue keeps pending callbacks from touching views after the screen is gone.
        queue.stop()
        super.onDestroy()
    }


    /**
     * Replaces the action bar's contents with a custom title layout showing the notifications
     * string on a solid background; each !! throws if the theme provides no support action bar.
     */
    private fun setTopBar(){

        supportActionBar!!.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar)
        val tittle = findViewById<TextView>(R.id.myTittle)
        tittle.text = resources.getString(R.string.notifications)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
    }

    private fun getApiAlerts() {
        queue = Volley.newRequestQueue(this)

        // The host comes from MainActivity.baseUrlControll and the scheme is always HTTPS.
        var baseUrlInformations: String = "https://" + MainActivity.baseUrlControll + "/api/user-notifications/"

        var stringRequest: StringRequest =
            object: StringRequest(
                Request.Method.POST, baseUrlInformations,
                Response.Listener<String> { response ->


                    try {

                        // Example: {"notifications":[{"message":"A"},{"message":"B"}]} yields two
                        // nodes and alertArray ["A","B"]. A missing key or a non-object element
                        // throws and lands in the catch block.
                        val rootArray: JSONArray = JSONObject(response).get("notifications") as JSONArray

                        val InfoNodes: List<JSONObject> = (0 until rootArray.length())
                            .map { rootArray.get(it) as JSONObject }


                        for (index in 0..InfoNodes.size - 1) {

                            // A node without a string "message" throws here; messages added before
                            // it stay in alertArray.
                            alertArray.add(InfoNodes[index].get("message") as String)

                        }

                        val listView = findViewById<ListView>(R.id.alertsListView)
                        // The adapter is attached only after parsing, so the list is empty until a
                        // successful reply.
                        listView.adapter = alertsAdapter(this@AlertsActivity, alertArray)
                        val hideView = findViewById<ConstraintLayout>(R.id.hiderMaskAlerts)
                        // The mask stays visible on parse failure; this success path and the error
                        // listener below hide it.
                        hideView.visibility = View.INVISIBLE


                    } catch (e: Exception) {

                        // Logs the raw reply so the unparseable body can be seen in the console.
                        var error = "error" + response
                        println(error)

                        var dialog = AlertDialog.Builder(this@AlertsActivity).create()
                        dialog.setTitle("Notice")
                        dialog.setMessage(this@AlertsActivity.resources.getString(R.string.try_again_later))
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { _, _ -> }
                        dialog.show()

                    }

                },
                Response.ErrorListener {
                    // Network or HTTP errors hide the mask before showing the same dialog as a
                    // parse failure.
                    findViewById<ConstraintLayout>(R.id.hiderMaskAlerts).visibility = View.INVISIBLE
                    var dialog = AlertDialog.Builder(this@AlertsActivity).create()
                    dialog.setTitle("Notice")
                    dialog.setMessage(this@AlertsActivity.resources.getString(R.string.try_again_later))
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { _, _ -> }
                    dialog.show()
                }) {

                // Volley sends this map as the form body of the POST. Either key is left out when
                // its stored value is null, so the map may be empty.
                override fun getParams(): MutableMap<String, String> {

                    var params = HashMap<String, String>()

                    var UserId = Login_LoginActivity.SaveSharedPreference.getUserId(this@AlertsActivity)

                    var sharedPreferencesToken = Login_LoginActivity.SaveSharedPreference.token(this@AlertsActivity)

                    if (UserId != null) {

                        params.put("id", UserId)
                    }

                    if (sharedPreferencesToken != null) {

                        params.put("token", sharedPreferencesToken)
                    }


                    return params
                }
            }

        val hiderMask = findViewById<ConstraintLayout>(R.id.hiderMaskAlerts)


        // Shown before the request is queued so the content stays covered until a listener runs.
        hiderMask.visibility = View.VISIBLE

        queue.add(stringRequest)
    }

    /**
     * Back toggles the drawer instead of leaving the screen: it closes it when open and opens it
     * otherwise.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START)
        }else{
            drawer.openDrawer(GravityCompat.START)
        }
    }


    /**
     * The toggle links the drawer to the toolbar's hamburger icon, and syncState makes the icon
     * match the drawer's current state.
     */
    private fun setupView() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar_top_tittle)
        val hamburger_menu = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle =
            ActionBarDrawerToggle(this, hamburger_menu, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
        hamburger_menu.addDrawerListener(toggle)
        toggle.syncState()

        val nav_view = findViewById<NavigationView>(R.id.nav_view)
        nav_view.setNavigationItemSelectedListener(this)

        // Mark the login item as checked
        val loginButton = nav_view.menu.findItem(R.id.nav_login)
        // Marks the login entry as the checked item in the drawer menu.
        loginButton.isChecked = true

        // Color Active Slide Menu Buttons
        val menuButtonsColor = Color.parseColor("#88c146")
        NavColorManager.setNavMenuItemThemeColors(menuButtonsColor, nav_view)

        // Set info from side menu
        SideMenuManager.NavigationManager.setSideMenuInfo(this, nav_view)

    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // Starts whatever Intent the side-menu controller returns for the tapped item, then closes
        // the drawer; returning true marks the item as handled.
        startActivity(SideMenuManager.NavigationManager.onNavigationItemSelectedController(item, this))
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Feeds alertArray to the ListView, one row per message, with item ids equal to positions.
     */
    private class alertsAdapter(context: Context, alertArray: ArrayList<String>): BaseAdapter() {

        private val mContext: Context
        internal var alerts: ArrayList<String>


        init {
            mContext = context
            alerts = alertArray
        }

        override fun getCount(): Int {
            return  alerts.size
        }

        override fun getItem(position: Int): Any {

            return "TEST STRING"

        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
        /**
         * Inflates a new row for the position and sets its text to the message at that index.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            val layoutInflater = LayoutInflater.from(mContext)
            val row = layoutInflater.inflate(R.layout.row_alerts_view, parent, false)
            val rowText = row.findViewById<TextView>(R.id.alertText)
            rowText.text = alerts.get(position)

            return  row
        }
    }
}
