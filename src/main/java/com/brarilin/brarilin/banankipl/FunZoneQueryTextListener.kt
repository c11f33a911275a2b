/*
 * Runs a fun-zone search when the query is submitted. Entries whose component1 contains the query
 * are copied into the shared funzoneSearchArray, the header search bar is cleared, and a fresh
 * adapter is put on the main list. If nothing matches, a dialog appears and the full funzoneArray
 * is shown instead.
 */
package com.brarilin.brarilin.banankipl

import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.MainActivity.Companion.funzoneArray
import com.brarilin.brarilin.banankipl.MainActivity.Companion.funzoneSearchArray
import com.brarilin.brarilin.banankipl.MainActivity.funZoneCustomHeaderAdapter
import java.util.Locale

class FunZoneQueryTextListener(
    private val adapter: funZoneCustomHeaderAdapter,
    private val holder: RecyclerView.ViewHolder,
) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
        // The array is cleared first so results from an earlier search never mix into this one.
        funzoneSearchArray.clear()
        val searchText = query.lowercase(Locale.getDefault())
        funzoneArray.filter {
            // This is a substring match with both sides lowercased in the default locale; for
            // example, the query "Race" matches "Speed Racer".
            it.component1().lowercase(Locale.getDefault())
                .contains(searchText)
        }.forEach { funzoneSearchArray.add(it) }
        (holder as funZoneCustomHeaderAdapter.VHHeader).searchBar.setQuery("", false)
        holder.searchBar.clearFocus()

        val mainRecyclerView = adapter.activity.findViewById<RecyclerView>(R.id.mainListView)

        // With no matches, the list gets the full array rather than an empty one.
        if(funzoneSearchArray.size < 1) {
            val noResultsAlertDialog = AlertDialog.Builder(adapter.activity).create()
            noResultsAlertDialog.setTitle("FunZone")
            noResultsAlertDialog.setMessage("Unfortunately no games found!")
            noResultsAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                FunZoneNoResultsDialogListener)
            noResultsAlertDialog.show()

            mainRecyclerView.adapter = adapter.activity.funZoneCustomHeaderAdapter(funzoneArray)
        } else {
            mainRecyclerView.adapter = adapter.activity.funZoneCustomHeaderAdapter(funzoneSearchArray)
        }
        // Returning false lets the SearchView also run its default submit action.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Typing alone does nothing; the search only runs on submit.
        return false
    }
}
