/*
 * Shows one game's details from intent extras: a header with a decoded image, a play button that
 * opens the game's link, and a list whose rows switch between quest, description and screenshots
 * tabs. The extras are copied into companion fields in onCreate, and the nested adapter reads
 * those fields, so they must be set before any adapter is built. A scroll listener moves header
 * pieces at different rates and pins the button bar at the top. setAdapter picks the quest tab
 * first, then positions the header once after a short delay.
 */
package com.brarilin.brarilin.banankipl

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_game_to_download_view.*
import kotlinx.android.synthetic.main.header_game_view.*
import kotlinx.android.synthetic.main.custom_tittle_topbar_with_back.*

import org.json.JSONArray

class GameToDownloadView : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_to_download_view)
        // Each extra read with "as String" must be present, since casting a missing (null) extra
        // to String throws.
        var currentGameID = intent.getStringExtra("currentGameID") as String
        val currentGameImage = intent.getStringExtra("currentGameImage") as String
        descriptionOfGame = intent.getStringExtra("title") as String
        nameOfGame = intent.getStringExtra("nameOfGame") as String
        quest = intent.getStringExtra("quest") as String
        screens = intent.getStringExtra("screens") as String
            // The image extra is Base64 bitmap data; the game ID is passed along but the decoding
            // only uses the image string.
            fetchGameObject(imager,currentGameID,currentGameImage)
        val inflater = this@GameToDownloadView.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val headerView = inflater.inflate(R.layout.header_game_view, null)
        // The header is added before setAdapter selects a tab, so it stays above the rows of every
        // tab built later.
        viewForLoadContent.addHeaderView(headerView)
        questButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new adapter is made on every tab click; mode 1 shows the quest text, 2 the
                // description, 3 the screenshots.
                viewForLoadContent.adapter = myCustomAdapter(intent, this@GameToDownloadView,1)
                viewForLoadContent.setDividerHeight(1)
                questSlash.visibility = View.VISIBLE
                infoSlash.visibility = View.INVISIBLE
                mediaSlash.visibility = View.INVISIBLE
            }
        })
        descriptionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewForLoadContent.adapter = myCustomAdapter(intent, this@GameToDownloadView,2)
                viewForLoadContent.setDividerHeight(1)
                questSlash.visibility = View.INVISIBLE
                mediaSlash.visibility = View.INVISIBLE
                infoSlash.visibility = View.VISIBLE
            }
        })
        mediaButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewForLoadContent.adapter = myCustomAdapter(intent, this@GameToDownloadView,3)
                // The screenshot tab uses zero divider height, while the text tabs use one pixel.
                viewForLoadContent.setDividerHeight(0)
                questSlash.visibility = View.INVISIBLE
                infoSlash.visibility = View.INVISIBLE
                mediaSlash.visibility = View.VISIBLE
            }
        })
        viewForLoadContent.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                //to hide playButton in bar and hold it in middle

                if (visibleItemCount >= 1) {
                    // Only while the header is the first visible row is child 0 the header, so its
                    // top gives the scroll offset.
                    if (viewForLoadContent.firstVisiblePosition == 0) {
                        val firstChild = viewForLoadContent.getChildAt(0)
                        val topOfFirstChild = if (firstChild == null) 0 else firstChild.top
                        // Both sides contain playButton.top, so this reduces to topOfFirstChild <
                        // -120: with the header scrolled up 150 px (top -150) the buttons hide; at
                        // -100 they show.
                        if ((playButton.top + topOfFirstChild) < (playButton.top - 120)) {
                            playButton.visibility = View.INVISIBLE
                            addToFavoriteButton.visibility = View.INVISIBLE
                        } else {
                            playButton.visibility = View.VISIBLE
                            addToFavoriteButton.visibility = View.VISIBLE
                        }
                        val playButtonTopPosition = stickyGameViewPlaceholder.top
                        val logoHeightApprox = headerGameFirstChild.height/2
                        // The bar follows the placeholder but is clamped at 0 so it sticks to the
                        // top: with placeholder top 400 and offset -150 it sits at 250, and at
                        // offset -500 it stays at 0.
                        buttonsHolder.y = Math.max(0, playButtonTopPosition + topOfFirstChild).toFloat()
                        // The logo starts at half the header height and moves at half the scroll
                        // rate: offset -100 lowers it by only 50 relative to the header.
                        logo.y = Math.max(0,logoHeightApprox + topOfFirstChild/2).toFloat()
                        // The pager, image and mask move at 80% of the scroll, so offset -150
                        // shifts them to -120, lagging the list as a parallax effect.
                        gameViewPager.y = topOfFirstChild.toFloat()*0.8f
                        imageOfGame.y = topOfFirstChild.toFloat()*0.8f
                        opacityMask.y = topOfFirstChild.toFloat()*0.8f
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }

        })
        setAdapter()
        setTopBar()
        playButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openGameLink()
            }
        })
        // The label set here is replaced below for completed games.
        playButton.text = resources.getString(R.string.download)
        val gameCompleted = intent.getStringExtra("completed")
        if (gameCompleted == "1") {
            playButton.text = "Completed"
            // This comes after setOnClickListener, which makes the view clickable again, so the
            // order keeps the button unclickable.
            playButton.isClickable = false
            playButton.setBackgroundColor(Color.parseColor("#bcbcbc"))
        }
    }
    private fun openGameLink(){
        val gameMarketLink = intent.getStringExtra("playLink")
        // The local intent shadows the activity's intent, so the link extra is read on the line
        // above before it is declared.
        var intent = Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(gameMarketLink));
        startActivity(intent)
    }

    private fun fetchGameObject(imager:ImageView,gameID:String,gameImage:String){
        // An empty image string skips decoding and leaves the ImageView as it is.
        if (gameImage != ""){
            var base64Bitmap:ByteArray = Base64.decode(gameImage, Base64.DEFAULT)
            var bitmapImage = BitmapFactory.decodeByteArray(base64Bitmap, 0, base64Bitmap.size)
            imager.setImageBitmap(bitmapImage)
        }
    }

    override fun onStart() {
        super.onStart()
        val userName = Login_LoginActivity.SaveSharedPreference.getUserName(this)


        // When the saved user name is empty the hider mask is made invisible.
        if (userName?.isEmpty()!!) {
            hiderMask.visibility = View.INVISIBLE
        }
    }

    private fun setTopBar(){
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setCustomView(R.layout.custom_tittle_topbar_with_back)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#1a1a1a")))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // nameOfGame has already been set from the extras in onCreate, before setTopBar is called.
        myTittleBack.text = nameOfGame

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After the back handling, finish ends this activity as well.
            onBackPressed()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item);
    }
    private fun setAdapter(){
        // Clicking the quest tab in code installs the first adapter and its tab indicator.
        questButton.callOnClick()
        // The header is positioned once after 200 ms, since the scroll listener does not run until
        // the user scrolls; unlike the listener, the logo here moves by the full offset and the
        // mask is left in place.
        Handler().postDelayed({
            if (viewForLoadContent.firstVisiblePosition == 0) {
                val firstChild = viewForLoadContent.getChildAt(0)
                val topOfFirstChild = if (firstChild == null) 0 else firstChild.top
                val logoPositionY = headerGameFirstChild.height/2
                val playButtonTopPosition = stickyGameViewPlaceholder.top
                buttonsHolder.y = Math.max(0, playButtonTopPosition + topOfFirstChild).toFloat()
                logo.y = Math.max(0, logoPositionY + topOfFirstChild).toFloat()
                gameViewPager.y = topOfFirstChild.toFloat()*0.8f
                imageOfGame.y = topOfFirstChild.toFloat()*0.8f
            }
        }, 200)

    }

    /**
     * A nested, non-inner class, so it has no activity instance and reads the text and screenshot
     * list from the companion fields.
     */
    private class myCustomAdapter(intent: Intent, context: Context, currentAdapter: Int) : BaseAdapter() {
        private val mContext: Context
        private val mIntent: Intent
        private val mCurrentAdapter:Int
        private var screensArray:JSONArray
        init {
            // Every adapter parses the screens JSON when built, whatever its mode, so screens must
            // hold a JSON array string first.
            screensArray = JSONArray(screens)
            this.mIntent = intent
            this.mContext = context
            this.mCurrentAdapter = currentAdapter
        }
        /**
         * A new row is inflated on each call rather than reusing convertview.
         */
        override fun getView(position: Int, convertview: View?, parent: ViewGroup?): View {
            val layoutInflater = LayoutInflater.from(mContext)
            var rowMain:View = layoutInflater.inflate(R.layout.game_description_row, parent, false)
            val userName = Login_LoginActivity.SaveSharedPreference.getUserName(mContext)
            // Without a user name the row asks the user to log in; with one, mode 1 shows the
            // quest text.
            if (userName?.isEmpty()!!) {
                rowMain = layoutInflater.inflate(R.layout.row_waiting_reg_confirmation, parent, false)
                val infoTextView = rowMain.findViewById<TextView>(R.id.infoTextView)
                infoTextView.text = "To perform tasks, log in or register."
            }else{
                if (mCurrentAdapter == 1) {
                    rowMain = layoutInflater.inflate(R.layout.row_waiting_reg_confirmation, parent, false)
                    val infoTextView = rowMain.findViewById<TextView>(R.id.infoTextView)
                    infoTextView.text = quest

                }}
                // Modes 2 and 3 are checked after the login branch, so they replace the row
                // whether or not a user name is stored.
                if (mCurrentAdapter == 2) {
                    rowMain = layoutInflater.inflate(R.layout.game_description_row, parent, false)
                    val descriptionTextView = rowMain.findViewById<TextView>(R.id.descriptiontTextView)
                    descriptionTextView.text = descriptionOfGame
                }
                if (mCurrentAdapter == 3) {
                    rowMain = layoutInflater.inflate(R.layout.game_media_row, parent, false)
                    val imgViewHolder = rowMain.findViewById<ImageView>(R.id.gameScreenShot)
                    // Each array entry must be a string URL, since the cast fails on any other
                    // type.
                    val screenUrl:String = screensArray.get(position)as String
                    // Picasso loads the screenshot asynchronously and shows the progress drawable
                    // until it arrives.
                    Picasso.with(mContext).load(screenUrl).placeholder(R.drawable.progress_animation).into(imgViewHolder);
                }

            return rowMain
        }

        override fun getItemId(position: Int): Long {
            System.out.println("get item id"+position)
            return position.toLong()
        }

        /**
         * The text tabs each have one row, the media tab one row per screenshot, and any other
         * mode none.
         */
        override fun getCount(): Int {
            if (mCurrentAdapter == 1 ) {
                return 1
                }
                if (mCurrentAdapter == 2){
                return 1
                }
                if (mCurrentAdapter == 3) {
                return screensArray.length()
                }
            return 0
        }

        override fun getItem(position: Int): Any {
            return "TEST STRING"
        }

    }
    /**
     * These fields are static and shared, so opening another game's view overwrites them for every
     * adapter built afterward.
     */
    companion object {
        private var descriptionOfGame: String = ""
        private var quest: String = ""
        private var screens: String = ""
        private var nameOfGame: String = ""
    }
}
