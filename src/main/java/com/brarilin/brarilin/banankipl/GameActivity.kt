/*
 * Shows one game held in MainActivity.globalGamesArray, chosen by the "currentGameID" extra.
 * onCreate finds that entry, decodes its Base64 image and logo into bitmaps, and shows its bananas
 * and exp as text. The upload button passes the same id on to UploadImage. The back arrow in the
 * custom top bar finishes the activity.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

/**
 * A stored game, found by "currentGameID" in MainActivity.globalGamesArray, with a button that
 * opens UploadImage for it.
 */
class GameActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)
        val gameId = intent.getStringExtra("currentGameID")
        // first throws NoSuchElementException when no entry has this id, so the screen cannot open
        // for an id that is missing from the array.
        val game = MainActivity.globalGamesArray.first { it.gameId == gameId }
        setTopBar(game.name)

        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null for bytes that are not an image, and the view then stays empty.
        val image = Base64.decode(game.gameImg, Base64.DEFAULT)
        findViewById<ImageView>(R.id.gameImgView).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.size))
        val logo = Base64.decode(game.gameLogo, Base64.DEFAULT)
        findViewById<ImageView>(R.id.logoView).setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.size))
        findViewById<TextView>(R.id.bananasView).text = game.bananas.toString()
        findViewById<TextView>(R.id.expView).text = game.exp.toString()

        findViewById<Button>(R.id.uploadScreenButton).setOnClickListener {
            val uploadIntent = Intent(this, UploadImage::class.java)
            // The id goes on under the same key. GameScreensTest expects "101" here for the first
            // stored game.
            uploadIntent.putExtra("currentGameID", gameId)
            startActivity(uploadIntent)
        }
    }

    private fun setTopBar(name: String) {
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        // This shows the back arrow; a tap on it arrives in onOptionsItemSelected as
        // android.R.id.home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.myTittleBack).text = name
    }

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
