package com.brarilin.brarilin.banankipl

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

class RecommendActivity : AppCompatActivity() {

    /**
     * Holds the zero-padded user id once setCorrectIdForRefLink has run, and stays empty before
     * that.
     */
    var id:String = ""                                 //userID i RefFriendLink

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend)
        setTopBar()
        // This must run before any click on copy, since copyLink reuses the padded id stored here.
        setCorrectIdForRefLink()                                                                          //set id for REf LINk (8 miejsc)

        findViewById<Button>(R.id.copyLinkButton).setOnClickListener {
            copyLink()
        }

        findViewById<Button>(R.id.infoButton).setOnClickListener {
            startActivity(Intent(applicationContext, InfoAbautRecommendActivity::class.java))
        }

        findViewById<Button>(R.id.rankingButton).setOnClickListener {
            startActivity(Intent(applicationContext, RankingActivity::class.java))
        }

        findViewById<Button>(R.id.sendToFriendLinkButton).setOnClickListener {
            openFacebookPage()
        }

        findViewById<Button>(R.id.shareLinkButton).setOnClickListener {
            openFacebookPage()
        }
    }

    private fun openFacebookPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.facebook.com/")
        startActivity(intent)
    }

    private fun setTopBar() {
        // The !! calls assume the activity theme provides an action bar; without one they throw a
        // NullPointerException.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(
            ColorDrawable(
                Color.parseColor(
                    "#1a1a1a"
                )
            )
        )
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // myTittleBack lives in the custom view set above, so this lookup has to come after
        // setCustomView.
        val txt = findViewById<TextView>(R.id.myTittleBack)
        txt.text = resources.getString(R.string.recommend)
    }

    // w razie wcisnięcia back button
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in setTopBar.
        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                finish()
                return true
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    private fun copyLink()
    {
        // This rebuilds the same URL that setCorrectIdForRefLink shows, from the id field rather
        // than from the TextView.
        val link = "https://" + MainActivity.baseUrlControll + "/r/" + id + "/"
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("link", link)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Link copied to the clipboard.", Toast.LENGTH_LONG).show()
    }


    private fun setCorrectIdForRefLink()
    {
        id = Login_LoginActivity.SaveSharedPreference.getUserId(this).toString()
        // The branch adds as many zeros as the id falls short of eight; for example, "123" has
        // length 3, gives 5 and becomes "00000123". An empty id gives 8 and is left as is, and ids
        // of nine or more characters match no branch and stay unchanged.
        when (8 - id.length) {
            1 -> {
                id = "0" + id
            }
            2 -> {
                id = "00" + id
            }
            3 -> {
                id = "000" + id
            }
            4 -> {
                id = "0000" + id
            }
            5 -> {
                id = "00000" + id
            }
            6 -> {
                id = "000000" + id
            }
            7 -> {
                id = "0000000" + id
            }
            8 -> {
            }
        }

        val link = "https://" + MainActivity.baseUrlControll + "/r/" + id + "/"
        val copyLink = findViewById<TextView>(R.id.copyLinkPlaceholder)
        copyLink.text = link
    }

}
