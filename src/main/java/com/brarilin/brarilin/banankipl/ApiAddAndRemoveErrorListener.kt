package com.brarilin.brarilin.banankipl

import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * A failed sync changes nothing, so the list falls back to the games already stored, as for a
 * reply that cannot be read.
 */
class ApiAddAndRemoveErrorListener(private val activity: MainActivity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        activity.fetchListViewWithSqlDataGames()
        activity.findViewById<RecyclerView>(R.id.mainListView).adapter?.notifyDataSetChanged()
    }
}
