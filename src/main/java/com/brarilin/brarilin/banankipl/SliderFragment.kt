/*
 * Builds one page of a game slider. newInstance packs a position and a scale into the fragment
 * arguments, and onCreateView reads the position back to fill the page from sliderGamesArray on
 * MainActivity's companion. The page shows the game's image and logo, decoded from Base64 text,
 * plus its banana count, and a tap opens GameActivity for that game. The page is filled only once,
 * when its view is created, so a page built before the games arrive stays blank until its view is
 * made again. The tap handler checks the array again at tap time.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.brarilin.brarilin.banankipl.MainActivity.Companion.sliderGamesArray

class SliderFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a parent container no view is built, and the fragment is left without a view.
        if (container == null) {
            return null
        }

        // attachToRoot is false so the fragment manager attaches the layout itself; the cast needs
        // slider_main's root to be a ConstraintLayout.
        val baseLayout = inflater.inflate(R.layout.slider_main, container, false) as ConstraintLayout

        // pos is the index written by newInstance and is used below as an index into
        // sliderGamesArray.
        val pos : Int = this.arguments!!.getInt("pos")
        val contentImage : ImageView = baseLayout.findViewById(R.id.content)
        val logoImage : ImageView = baseLayout.findViewById(R.id.logoImage)
        val numberOfBananas : TextView = baseLayout.findViewById(R.id.numberOfBananasSliderTextView)
        val mContext = context

        // The listener reads sliderGamesArray[pos] at tap time; before the games are loaded a
        // tap does nothing.
        baseLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (pos >= sliderGamesArray.size) return
                val myIntent = Intent(mContext, GameActivity::class.java)
                myIntent.putExtra("currentGameID", sliderGamesArray[pos].gameId)
                mContext!!.startActivity(myIntent)
            }
        })

        //Games may not be loaded yet
        if (sliderGamesArray.size > 0) {

            val options = BitmapFactory.Options()
            // An inSampleSize of 2 decodes the main image at half width and half height, so a
            // 1080x600 image becomes a 540x300 bitmap with a quarter of the pixels. The logo below
            // is decoded at full size.
            options.inSampleSize = 2
            val imageBytes = Base64.decode(sliderGamesArray[pos].gameImg, Base64.DEFAULT)
            contentImage.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size,options))

            val imageBytesLogo = Base64.decode(sliderGamesArray[pos].gameLogo, Base64.DEFAULT)
            logoImage.setImageBitmap(BitmapFactory.decodeByteArray(imageBytesLogo, 0, imageBytesLogo.size))

            val numberOfBanans = sliderGamesArray[pos].bananas
            numberOfBananas.text = numberOfBanans.toString()

        }
        return baseLayout
    }


    companion object {
        /**
         * Fragment.instantiate creates the fragment through its no-argument constructor and
         * attaches b as its arguments. This is how pos is still there when the fragment is
         * recreated.
         */
        fun newInstance(context: MainActivity, pos: Int, scale: Float): Fragment {
            val b = Bundle()
            b.putInt("pos", pos)
            b.putFloat("scale", scale)
            return Fragment.instantiate(context, SliderFragment::class.java.name, b)
        }
    }
}
