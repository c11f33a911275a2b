/*
 * Static help screen for recommending friends. onCreate inflates the layout and puts the
 * back-arrow custom top bar on the action bar, titled with the recommend string. A tap on the
 * arrow arrives as android.R.id.home and finishes the activity, which returns to the screen below
 * it.
 */
package com.brarilin.brarilin.banankipl

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

/**
 * Tells how recommending friends earns bananas; opened by RecommendActivity's info button.
 */
class InfoAbautRecommendActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_abaut_recommend)
        // The !! throws if the activity's theme gives it no action bar.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.myTittleBack).text = resources.getString(R.string.recommend)
    }

    /**
     * Any item other than home is left to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
