/*
 * Shows prize categories as rows with a name and an image, and opens PrizesListActivity for the
 * category that is tapped. A click hands the chosen category to that activity in two ways: the
 * whole object goes into a static field on the activity, and its name goes into the intent as an
 * extra.
 */
package com.brarilin.brarilin.banankipl.adapters

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brarilin.brarilin.banankipl.PrizesListActivity
import com.brarilin.brarilin.banankipl.R
import com.brarilin.brarilin.banankipl.models.PrizeCategory
import com.squareup.picasso.Picasso

class PrizesAdapter(val mContext: Context, private val mPrizeCategories: List<PrizeCategory>) : RecyclerView.Adapter<PrizesAdapter.CustomViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val customView = layoutInflater.inflate(R.layout.row_prizes_category, parent, false)
        return CustomViewHolder(customView)
    }

    override fun getItemCount(): Int {
        return mPrizeCategories.size
    }

    override fun onBindViewHolder(holder : CustomViewHolder, position : Int) {
        holder.itemView.findViewById<TextView>(R.id.prize_category_name).text = mPrizeCategories[position].name

        val url = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPrizeCategories[position].image ?: ""
        } else {
            (mPrizeCategories[position].image
                ?: "").replace("https", "http")
        }
        Picasso.with(mContext)
            .load(url.ifBlank { null }).into(holder.itemView.findViewById<ImageView>(R.id.prize_category_image))

        holder.itemView.setOnClickListener {
            // The static field is set before the activity starts, so the new screen can read the
            // category as soon as it is created.
            PrizesListActivity.selected_prizes_list = mPrizeCategories[position]
            val intent = Intent(mContext, PrizesListActivity::class.java)
            intent.putExtra("selectedCategory", mPrizeCategories[position].name)
            mContext.startActivity(intent)
        }
    }

    class CustomViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
