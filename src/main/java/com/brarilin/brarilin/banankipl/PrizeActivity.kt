/*
 * Shows a vertical list made of one header row followed by one row per game from
 * `MainActivity.globalGamesArray`. `HeaderAdapter` reports one more row than its data holds. It
 * marks position 0 as the header and every later position as an item, and `onCreateViewHolder`
 * inflates the layout that matches each type. `onBindViewHolder` fills item rows only: it decodes
 * two Base64 images, writes the bananas and exp numbers as text, and maps the platform, type and
 * comma-separated category strings to icon resources. The adapter keeps the same list instance it
 * is given, so later changes to that list appear only after the adapter is notified.
 */
package com.brarilin.brarilin.banankipl

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PrizeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prize)

        //Create and Setup recycler
        var recycler = findViewById<RecyclerView>(R.id.prizeRecycleView)

        // The layout is vertical and not reversed, so position 0, the header, sits at the top.
        recycler.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )

        // The adapter is built once, here, from whatever the shared list holds when the screen is
        // created.
        recycler.adapter = HeaderAdapter(MainActivity.globalGamesArray)
    }


    /**
     * Uses two view types: the header at position 0 and an item at every other position.
     */
    inner class HeaderAdapter(data: ArrayList<MainActivity.game>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val TYPE_HEADER = 0
        private val TYPE_ITEM = 1
        /**
         * Holds the caller's list instance, not a copy; it is always read with `position - 1`.
         */
        internal var data = data

        inner class VHItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each lookup is forced with `!!`, so a `game_main_view` layout missing any of these
             * ids throws when the holder is created. The nullable types then only serve the `?.`
             * calls during binding.
             */
            val nameTextView: TextView? = itemView.findViewById<TextView>(R.id.nameTextView)!!
            val gameImge: ImageView? = itemView.findViewById<ImageView>(R.id.gameImgView)!!
            val logoView: ImageView? = itemView.findViewById<ImageView>(R.id.logoView)!!
            val bananasTextView: TextView? = itemView.findViewById<TextView>(R.id.bananasView)!!
            val expTextView: TextView? = itemView.findViewById<TextView>(R.id.expView)!!
            val platformImg: ImageView? = itemView.findViewById<ImageView>(R.id.platformImage)!!
            val categoryImage1: ImageView? = itemView.findViewById<ImageView>(R.id.categoryImage1)!!
            val categoryImage2: ImageView? = itemView.findViewById<ImageView>(R.id.categoryImage2)!!
            val categoryImage3: ImageView? = itemView.findViewById<ImageView>(R.id.categoryImage3)!!
            val typeImage: ImageView? = itemView.findViewById<ImageView>(R.id.typeImage)!!
        }

        /**
         * Holds no fields, and `onBindViewHolder` binds nothing into it, so the header shows
         * `header_main_view` exactly as it was inflated.
         */
        inner class VHHeader(itemView: View) : RecyclerView.ViewHolder(itemView)


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            /**
             * `viewType` comes from `getItemViewType`, so only `TYPE_HEADER` or `TYPE_ITEM` arrive
             * here.
             */
            if (viewType == TYPE_ITEM) {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.game_main_view,
                        parent, false
                    )
                return VHItem(view)
            } else if (viewType == TYPE_HEADER) {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.header_main_view,
                        parent, false
                    )
                return VHHeader(view)
            }
            /**
             * Reached only by a view type other than the two constants.
             */
            throw RuntimeException(
                "there is no type that matches the type " + viewType + " + make sure your using types correctly"
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is VHItem) {
                //Header takes position 0, so items are shifted by one
                val currentItem = data[position - 1]
                holder.nameTextView?.text = currentItem.name
                //Downscaling image by 2
                val opts = BitmapFactory.Options()
                // A sample size of 2 halves both the width and the height: a 400x300 source
                // decodes to 200x150, which is a quarter of the pixels.
                opts.inSampleSize = 2

                // `Base64.decode` throws `IllegalArgumentException` on malformed input.
                // `decodeByteArray` returns null for bytes it cannot decode, which leaves the view
                // empty.
                val imageBytes = Base64.decode(currentItem.gameImg, Base64.DEFAULT)
                val imageBitmap = BitmapFactory.decodeByteArray(
                    imageBytes, 0, imageBytes.size, opts
                )
                holder.gameImge?.setImageBitmap(imageBitmap)
                // The logo is decoded at full size, with no sampling options.
                val logoBytes = Base64.decode(currentItem.gameLogo, Base64.DEFAULT)
                val logoBitmap =
                    BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.size)
                holder.logoView?.setImageBitmap(logoBitmap)

                holder.bananasTextView?.text = currentItem.bananas.toString()
                holder.expTextView?.text = currentItem.exp.toString()

                //setting platform image
                // Each icon is cleared first, as a recycled row still shows the last game's icons.
                holder.platformImg?.setImageDrawable(null)
                // Only the exact, case-sensitive string "desktop" gets an icon; any other platform
                // leaves it cleared.
                if (currentItem.platform == "desktop") {
                    holder.platformImg?.setImageResource(R.drawable.icondesktop)
                }
                //setting type
                holder.typeImage?.setImageDrawable(null)
                // A type other than "web" or "download" leaves the type icon cleared.
                when (currentItem.type) {
                    "web" -> {
                        holder.typeImage?.setImageResource(R.drawable.iconweb)
                    }

                    "download" -> {
                        holder.typeImage?.setImageResource(R.drawable.icondownload)
                    }
                }
                //cutting string - spiting items and putting them into array
                val catArr = currentItem.category.split(",")

                //setting images in containers
                val setImage = { catArr: List<String>, i: Int, image: ImageView ->
                    when (catArr[i]) {
                        "action" -> {
                            image.setImageResource(R.drawable.iconaction)
                        }

                        "simulation" -> {
                            image.setImageResource(R.drawable.iconsymulation)
                        }

                        "family" -> {
                            image.setImageResource(R.drawable.iconfamily)
                        }

                        "fantasy" -> {
                            image.setImageResource(R.drawable.iconfantasy)
                        }

                        "sci-fi" -> {
                            image.setImageResource(R.drawable.iconscfi)
                        }

                        "strategic" -> {
                            image.setImageResource(R.drawable.iconstrategy)
                        }

                        "mmo" -> {
                            image.setImageResource(R.drawable.iconmmo)
                        }

                        "rpg" -> {
                            image.setImageResource(R.drawable.iconrpg)
                        }

                        "war" -> {
                            image.setImageResource(R.drawable.iconwar)
                        }

                        "sport" -> {
                            image.setImageResource(R.drawable.iconsport)
                        }
                    }
                    image
                }
                // Only the first three categories have image slots, so four or more entries show
                // the first three; slots left unused, or with an unknown category, stay empty.
                holder.categoryImage1?.setImageDrawable(null)
                holder.categoryImage2?.setImageDrawable(null)
                holder.categoryImage3?.setImageDrawable(null)
                // `split` always returns at least one element, so the value here is 1, 2 or 3. For
                // example, "rpg,war" takes branch 2, and five categories take branch 3.
                when (minOf(catArr.size, 3)) {
                    3 -> {
                        // These `!!` casts only restate what the holder's `init` already enforced.
                        setImage(catArr, 0, holder.categoryImage1!!)
                        setImage(catArr, 1, holder.categoryImage2!!)
                        setImage(catArr, 2, holder.categoryImage3!!)
                    }

                    2 -> {
                        setImage(catArr, 0, holder.categoryImage1!!)
                        setImage(catArr, 1, holder.categoryImage2!!)
                    }

                    1 -> {
                        setImage(catArr, 0, holder.categoryImage1!!)
                    }
                }

            }
        }

        override fun getItemCount(): Int {
            // The extra row is the header, so an empty list still shows the header alone.
            return data.size + 1
        }

        /**
         * Position 0 is the header; every other position, for example 1 or 5, is an item.
         */
        override fun getItemViewType(position: Int): Int {
            if (isPositionHeader(position)) {
                return TYPE_HEADER
            }
            return TYPE_ITEM
        }

        private fun getItem(position: Int): String {
            return "test"
        }

        private fun isPositionHeader(position: Int): Boolean {
            return position == 0
        }
    }
}
