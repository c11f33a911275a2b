/*
 * Fetches a ranking from the server with a Volley POST and shows it in a list whose first row is a
 * header with date and info, followed by one row per ranked user. onCreate starts the request
 * before setting up the action bar. The response listener parses the JSON into rankStruct entries,
 * stores info and date on the activity, and only then attaches the adapter. The queue is created
 * in getApiRanking and stopped in onDestroy, so getApiRanking must have run by then. Parse
 * failures and network errors each end in an alert dialog.
 */
package com.brarilin.brarilin.banankipl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONArray
import org.json.JSONObject

class RankingActivity : AppCompatActivity() {

    /**
     * Header value from the response's "info" field; it stays 0 until a response parses and is
     * handed to the adapter as text.
     */
    var info: Int = 0
    var date = ""
    data class rankStruct(
        val position: Int,
        val username: String,
        val award: String,
        val refs: String
    )
    /**
     * Rows parsed from the response, appended in the order the server's array lists them.
     */
    val rankArrayList = ArrayList<rankStruct>()

    /** The screen's one request queue, stopped when the screen is destroyed. */
    private lateinit var queue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)
        getApiRanking()

        setTopBar()
    }

    override fun onDestroy() {
        queue.stop()
        super.onDestroy()
    }

    private fun setTopBar() {

        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setHomeButtonEnabled(true);

        val tittleView = findViewById<TextView>(R.id.myTittleBack)
        tittleView.text = resources.getString(R.string.ranking)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            android.R.id.home -> {
                // Respond to the action bar's Up/Home button
                onBackPressed()
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun getApiRanking(){
        val context = this@RankingActivity
        queue = Volley.newRequestQueue(context)
        // The host comes from MainActivity.baseUrlControll, and the request always uses HTTPS to
        // that host's /api/ranking/ path.
        val url = "https://" + MainActivity.baseUrlControll + "/api/ranking/"

        val stringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener<String> { response ->
                try {
                    var jsonObject = JSONObject(response)
                    var rankList = jsonObject["ranking"] as JSONArray
                    // Each as-cast throws if the field is missing or has another type, for example
                    // "info" sent as a string; the catch below then shows the raw response instead
                    // of a list.
                    info = jsonObject["info"] as Int
                    date = jsonObject["date"] as String

                    // Turns the JSONArray into a Kotlin list of JSONObject; any element that is
                    // not an object fails the cast and ends in the catch block.
                    val jsonArray = (0 until rankList.length()).map { rankList.get(it) }.map { it as JSONObject }


                    for (rankObject in jsonArray){
                        val position = rankObject["position"] as Int
                        val username = rankObject["username"] as String
                        val award = rankObject["award"] as String
                        val refs = rankObject["refs"] as String

                        val rank = rankStruct(position, username, award, refs)
                        rankArrayList.add(rank)
                    }

                    val rankListView = findViewById<ListView>(R.id.rankingListView)
                    // The adapter is attached only after every entry has parsed, so a failure
                    // part-way through leaves the list without an adapter.
                    rankListView.adapter = rankingCustomAdapter(context, rankArrayList, date, info.toString())
                }catch (e: Exception){
                    // Reached on any parse or cast failure; the dialog's message is the response
                    // text itself, so whatever the server sent is shown as is.
                    println("error" + response.toString())
                    var myAlertDialog = AlertDialog.Builder(context).create()
                    myAlertDialog.setTitle("Uwaga")
                    myAlertDialog.setMessage(response.toString())
                    myAlertDialog.setButton(
                        AlertDialog.BUTTON_POSITIVE, "OK",
                        { dialogInterface, i ->
                        })

                    myAlertDialog.show()
                }

            }, Response.ErrorListener { error ->
                var myAlertDialog = AlertDialog.Builder(context).create()
                // Network and HTTP failures take this path and show a generic try-again message
                // from resources rather than the response.
                myAlertDialog.setTitle("Uwaga")
                myAlertDialog.setMessage(resources.getString(R.string.try_again_later))
                myAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", { dialogInterface, i -> })
                myAlertDialog.show()
            })
        {

            // Volley sends these as the POST form body; id and token are read from saved
            // preferences, and each is left out when null, so with neither saved the form is
            // empty.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val id = Login_LoginActivity.SaveSharedPreference.getUserId(context)
                val token = Login_LoginActivity.SaveSharedPreference.token(context)

                if (id != null){ params["id"] = id  }
                if (token != null) { params["token"] = token }
                return params
            }
        }
        // add it to the RequestQueue
        queue.add(stringRequest)

    }

    /**
     * Backs the ListView: list position 0 is a header built from date and info, and position n
     * shows ranks[n - 1].
     */
    private class rankingCustomAdapter(context: Context, internal var ranks: ArrayList<rankStruct>, internal var date: String, internal var info: String): BaseAdapter(){
        private val mContext = context
        /**
         * For 5 ranks this returns 6, the header plus one row per entry.
         */
        override fun getCount(): Int {
            // first row is the header with date and info
            return ranks.size + 1;
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): Any {
            return ("TEST STRING")
        }


        override fun getView(index: Int, convertView: View?, parent: ViewGroup?): View {

            val layoutInflater = LayoutInflater.from(mContext)

            // Inflates a new row on each call without using convertView; for index 0 this row is
            // replaced with the header layout below.
            var rowView = layoutInflater.inflate(R.layout.row_ranking_view, parent, false)


            if (index != 0){
                rowView.findViewById<TextView>(R.id.rankNameTextView).text = ranks[index - 1].username
                rowView.findViewById<TextView>(R.id.rankNumberOfBananas).text = ranks[index -1 ].award
                rowView.findViewById<TextView>(R.id.rankNumberOfReferaals).text = ranks[index -1].refs
                val rankImageView = rowView.findViewById<ImageView>(R.id.rankBananaImage)
                val rankImageTrophyView = rowView.findViewById<ImageView>(R.id.rankImage)
                val rankPlace = rowView.findViewById<TextView>(R.id.rankplaceText)
                val award = rowView.findViewById<TextView>(R.id.rankNumberOfBananas)

                // Places 1 to 3 each get their own award color, banana image and trophy image. The
                // place number text is set only for other places, so position 7 shows "7" with the
                // banangreen image.
                when(ranks[index -1].position){
                    1 -> {
                        award.setTextColor(Color.rgb(159,145,79))
                        rankImageView.setImageResource(R.drawable.banangolden)
                        rankImageTrophyView.setImageResource(R.drawable.firstplace)
                    }
                    2 -> {
                        award.setTextColor(Color.rgb(147,149,152))
                        rankImageView.setImageResource(R.drawable.banansilver)
                        rankImageTrophyView.setImageResource(R.drawable.secondplace)
                    }
                    3 -> {
                        award.setTextColor(Color.rgb(99,89,66))
                        rankImageView.setImageResource(R.drawable.bananbrown)
                        rankImageTrophyView.setImageResource(R.drawable.thirdplace)
                    }
                    else ->{
                        award.setTextColor(Color.rgb(136,193,70))
                        rankImageView.setImageResource(R.drawable.banangreen)
                        rankPlace.text = ranks[index -1].position.toString()
                    }
                }
            }else {
                // Header row: it uses its own layout and fills rankDate and infoText from the
                // values passed into the constructor.
                rowView = layoutInflater.inflate(R.layout.row_ranking_firstrow_view, parent, false)
                rowView.findViewById<TextView>(R.id.rankDate).text = date
                rowView.findViewById<TextView>(R.id.infoText).text = info
            }
            return rowView;
        }
    }

}
