/*
 * Switches the screen from the fun-zone list back to the games tab. It hides the overlay search
 * bar and the fun-zone marker, shows the games marker, and gives the main list a new games
 * adapter. The fun-zone adapter is used only to reach the activity and its context.
 */
package com.brarilin.brarilin.banankipl

import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.MainActivity.Companion.gamesToDownloadArray
import com.brarilin.brarilin.banankipl.MainActivity.funZoneCustomHeaderAdapter

internal class FunZoneShowGamesClickListener(
    private val adapter: funZoneCustomHeaderAdapter,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val searchBarFake = adapter.activity.findViewById<SearchView>(R.id.fakeSearchBar)
        // INVISIBLE, unlike GONE, keeps the search bar's space in the layout, so the views around
        // it do not shift.
        searchBarFake.visibility = View.INVISIBLE

        val gamesSlashFake = adapter.activity.findViewById<ImageView>(R.id.fakeGamesSlash)
        gamesSlashFake.visibility = View.VISIBLE

        val funzoneSlashFake = adapter.activity.findViewById<ImageView>(R.id.fakeFunzoneSlash)
        funzoneSlashFake.visibility = View.INVISIBLE

        val mainRecyclerView = adapter.activity.findViewById<RecyclerView>(R.id.mainListView)
        // The games adapter is built from the shared download list and the activity's own games
        // list.
        mainRecyclerView.adapter = adapter.activity.gamesCustomHeaderAdapter(adapter.mContext,
            gamesToDownloadArray, (adapter.activity).gamesArray)
    }
}
