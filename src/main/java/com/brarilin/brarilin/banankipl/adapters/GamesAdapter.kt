/*
 * Lists offers that target Android and shows for each one whether it is completed or can still be
 * started. The constructor filters the given list once into mFilteredGames. The item count, the
 * binding and the click handling all read only that filtered copy, so later changes to the source
 * list are not seen.
 */
package com.brarilin.brarilin.banankipl.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brarilin.brarilin.banankipl.R
import com.brarilin.brarilin.banankipl.models.Offers
import com.joooonho.SelectableRoundedImageView
import com.squareup.picasso.Picasso

class GamesAdapter(val mContext: Context, private val mGames: List<Offers>) : RecyclerView.Adapter<GamesAdapter.CustomViewHolder>() {

    /**
     * Holds only offers whose device is "android" or "both", in their original order; any other
     * device value, including null, is dropped.
     */
    private val mFilteredGames: MutableList<Offers> = ArrayList()

    init {
        for (game in mGames){
            if ((game.device == "android") || (game.device == "both"))
                mFilteredGames.add(game)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val customView = layoutInflater.inflate(R.layout.row_games_view, parent, false)
        return CustomViewHolder(customView)
    }

    override fun getItemCount(): Int {
        return mFilteredGames.size
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.row_games_view_name).text = mFilteredGames[position].name ?: ""
        holder.itemView.findViewById<TextView>(R.id.row_games_view_quest).text = mFilteredGames[position].quest ?: ""
        // The bananas value is shown through toString, so a number such as 50 appears as "50" and
        // a missing value as an empty string.
        holder.itemView.findViewById<TextView>(R.id.row_games_view_bananas_to_get).text = (mFilteredGames[position].bananas ?: "").toString()
        Picasso.with(mContext).load(mFilteredGames[position].image?.ifBlank { null }).into(holder.itemView.findViewById<SelectableRoundedImageView>(R.id.row_games_view_image))
        val completedStatus = mFilteredGames[position].done

        // Only a done value of exactly 0 counts as open; null, 1 or any other number gives the
        // grey "Completed" state.
        if (completedStatus == null || completedStatus != 0){
            // Both branches set the background, the label and the click listener, because recycled
            // holders would otherwise keep the state left over from a different row.
            holder.itemView.findViewById<LinearLayout>(R.id.row_games_view_get_button)
                .setBackgroundResource(R.drawable.buttongrey)
            holder.itemView.findViewById<TextView>(R.id.row_games_view_button_text)
                .text = "Completed"
            holder.itemView.findViewById<LinearLayout>(R.id.row_games_view_get_button).setOnClickListener { Log.d("GamesAdapterButton", "completed") }
            }

        else {
            holder.itemView.findViewById<LinearLayout>(R.id.row_games_view_get_button)
                .setBackgroundColor(Color.parseColor("#88c146"))
            holder.itemView.findViewById<TextView>(R.id.row_games_view_button_text)
                    .text = mContext.resources.getString(R.string.get_for_slider)
                holder.itemView.findViewById<LinearLayout>(R.id.row_games_view_get_button).setOnClickListener {
                    // The position is captured when the row is bound, and a missing link is passed
                    // to Uri.parse as an empty string.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mFilteredGames[position].link ?: ""))
                    mContext.startActivity(intent)
                }
            }
        }

    class CustomViewHolder(v: View) : RecyclerView.ViewHolder(v)

}
