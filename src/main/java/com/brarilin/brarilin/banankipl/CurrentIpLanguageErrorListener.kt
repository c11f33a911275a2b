package com.brarilin.brarilin.banankipl

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Without the domain no other request can be made, so the screen shows the games already stored
 * and lifts the loading mask.
 */
class CurrentIpLanguageErrorListener(private val activity: MainActivity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        activity.fetchListViewWithSqlDataGames()
        activity.findViewById<RecyclerView>(R.id.mainListView).adapter?.notifyDataSetChanged()
        activity.findViewById<ConstraintLayout>(R.id.hiderMaskMain).visibility = View.INVISIBLE
    }
}
