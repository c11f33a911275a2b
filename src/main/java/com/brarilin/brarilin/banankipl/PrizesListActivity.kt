/*
 * Shows the prizes of one category as a vertical list under a dark custom action bar with a back
 * button. The list data comes from the companion's selected_prizes_list, and the title comes from
 * the SELECTED_CATEGORY intent extra. onCreate sets up the bar first, so the custom title view
 * exists before its text is set, and then attaches the adapter.
 */
package com.brarilin.brarilin.banankipl

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.brarilin.brarilin.banankipl.adapters.PrizesListAdapter
import com.brarilin.brarilin.banankipl.models.PrizeCategory
import kotlinx.android.synthetic.main.activity_prizes_list.*

class PrizesListActivity : AppCompatActivity() {

    companion object {
        const val SELECTED_CATEGORY = "selectedCategory"
        /**
         * Must be assigned by whoever opens this screen, because setAdapter reads it during
         * onCreate and an unassigned lateinit throws there.
         */
        lateinit var selected_prizes_list:PrizeCategory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prizes_list)

        setTopBar()

        setAdapter()

    }
    private fun setAdapter(){
        prizesListRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // With an empty list no adapter is attached, so the RecyclerView shows no rows at all.
        if (!selected_prizes_list.list.isEmpty()){
            prizesListRecyclerView.adapter = PrizesListAdapter(this, selected_prizes_list)
        }
    }
    private fun setTopBar() {

        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setHomeButtonEnabled(true);

        // The extra is optional; without it the custom title view keeps whatever text its layout
        // gives it.
        if (intent.getStringExtra(SELECTED_CATEGORY) != null){
            findViewById<TextView>(R.id.myTittleBack).text = intent.getStringExtra(SELECTED_CATEGORY)
        }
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

}
