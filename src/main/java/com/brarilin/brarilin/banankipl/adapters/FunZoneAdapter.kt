/*
 * Shows the fun-zone games from a FunZoneResponse as a list of named images, and opens a game's
 * link in an external viewer when its row is tapped. Each bind installs a row click listener that
 * calls openGameLink with that game's link. openGameLink reads the stored user name, email and
 * token from SaveSharedPreference, so the user's session data decides whether a dialog or the
 * browser appears.
 */
package com.brarilin.brarilin.banankipl.adapters

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.brarilin.brarilin.banankipl.Login_LoginActivity.SaveSharedPreference
import com.brarilin.brarilin.banankipl.R
import com.brarilin.brarilin.banankipl.models.FunZoneResponse
import com.joooonho.SelectableRoundedImageView
import com.squareup.picasso.Picasso

class FunZoneAdapter(val mContext: Context,private val mGames: FunZoneResponse) : RecyclerView.Adapter<FunZoneAdapter.CustomViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val customView = layoutInflater.inflate(R.layout.fun_zone_main_view, parent, false)
        return CustomViewHolder(customView)
    }

    override fun getItemCount(): Int {
        // The row count follows the funzone list directly, so every entry of the response is shown
        // with no filtering.
        return mGames.funzone.size
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {

        val zone = mGames.funzone[position]
        holder.itemView.findViewById<TextView>(R.id.name_textView).text = zone.name ?:""
        // A blank image address becomes null, because Picasso rejects an empty path but accepts
        // null and then just clears the target.
        Picasso.with(mContext).load(zone.image?.ifBlank { null }).into(holder.itemView.findViewById<SelectableRoundedImageView>(R.id.imageOfGame))

        // The missing-link case is passed on as an empty string, so openGameLink always gets a
        // non-null address.
        holder.itemView.setOnClickListener { openGameLink(zone.link ?:"") }

    }

    private fun openGameLink(gameUrl: String){
        // An empty stored user name counts as logged out, and only a notice dialog is shown with a
        // button that does nothing but close it.
        if (SaveSharedPreference.getUserName(mContext)?.isEmpty()!!){
            val dialog = AlertDialog.Builder(mContext).create()
            dialog.setTitle("Notice")
            dialog.setMessage("You are not logged in.")
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { _: DialogInterface?, _: Int -> }
            dialog.show()
        }
        else {
            val token = SaveSharedPreference.token(mContext)
            val url = "$gameUrl?email=${Uri.encode(SaveSharedPreference.getUserEmail(mContext))}&token=${Uri.encode(token)}"
            // The full URL carries the user's token, so only the base address is logged
            Log.d("gameUrl", gameUrl)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            mContext.startActivity(intent)
        }
    }

    class CustomViewHolder(v: View) : RecyclerView.ViewHolder(v)

}
