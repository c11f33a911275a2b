/*
 * Switches the screen to the games tab from the games adapter's header. It hides the overlay
 * search bar and the fun-zone marker, shows the games marker, and gives the main list a new games
 * adapter. Because the adapter is replaced rather than reused, the list is rebuilt on every tap.
 */
package com.brarilin.brarilin.banankipl

import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.MainActivity.Companion.gamesToDownloadArray
import com.brarilin.brarilin.banankipl.MainActivity.gamesCustomHeaderAdapter

internal class GamesShowGamesClickListener(
    private val adapter: gamesCustomHeaderAdapter,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val searchBarFake = adapter.activity.findViewById<SearchView>(R.id.fakeSearchBar)
        // INVISIBLE keeps the search bar's layout space, so the markers and list do not move.
        searchBarFake.visibility = View.INVISIBLE

        val gamesSlashFake = adapter.activity.findViewById<ImageView>(R.id.fakeGamesSlash)
        gamesSlashFake.visibility = View.VISIBLE

        val funzoneSlashFake = adapter.activity.findViewById<ImageView>(R.id.fakeFunzoneSlash)
        funzoneSlashFake.visibility = View.INVISIBLE

        // The new adapter is built from the shared download list and the activity's games list,
        // not from this adapter's data.
        val mainRecyclerView = adapter.activity.findViewById<RecyclerView>(R.id.mainListView)
        mainRecyclerView.adapter = adapter.activity.gamesCustomHeaderAdapter(adapter.mContext,
            gamesToDownloadArray, (adapter.activity).gamesArray)
    }
}
