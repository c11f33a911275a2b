/*
 * Switches the screen to the fun-zone tab from the fun-zone adapter's header. It shows the overlay
 * search bar and the fun-zone marker, hides the games marker, and then asks the activity to load
 * fun-zone data.
 */
package com.brarilin.brarilin.banankipl

import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import com.brarilin.brarilin.banankipl.MainActivity.funZoneCustomHeaderAdapter

internal class FunZoneShowFunZoneClickListener(
    private val adapter: funZoneCustomHeaderAdapter,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val searchBarFake = adapter.activity.findViewById<SearchView>(R.id.fakeSearchBar)
        searchBarFake.visibility = View.VISIBLE

        val gamesSlashFake = adapter.activity.findViewById<ImageView>(R.id.fakeGamesSlash)
        gamesSlashFake.visibility = View.INVISIBLE

        val funZoneSlashFake = adapter.activity.findViewById<ImageView>(R.id.fakeFunzoneSlash)
        funZoneSlashFake.visibility = View.VISIBLE

        // This listener sets no list adapter itself; filling the list is left to the activity.
        adapter.activity.fetchFunZoneWithJsonFile()
    }
}
