/*
 * Shows the prizes of one PrizeCategory in a RecyclerView and lets a logged-in user claim a prize
 * by tapping its icon. onCreateViewHolder inflates a row, and onBindViewHolder fills in the texts
 * and image and sets the claim click listener. The click calls getPrizeApi, which posts the stored
 * user id, token, award id and category type through Volley. The server's reply is shown in an
 * AlertDialog. Every adapter instance shares the one request queue held in the companion object.
 */
package com.brarilin.brarilin.banankipl.adapters

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brarilin.brarilin.banankipl.Login_LoginActivity
import com.brarilin.brarilin.banankipl.MainActivity
import com.brarilin.brarilin.banankipl.R
import com.brarilin.brarilin.banankipl.models.ErrorResponse
import com.brarilin.brarilin.banankipl.models.PrizeCategory
import com.google.gson.GsonBuilder
import com.squareup.picasso.Picasso

class PrizesListAdapter(val mContext: Context, private val mPrizes: PrizeCategory) : RecyclerView.Adapter<PrizesListAdapter.CustomViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val cellForRow = layoutInflater.inflate(R.layout.row_prizes_prize, parent, false)
        return CustomViewHolder(cellForRow)
    }

    override fun getItemCount(): Int {
        // There is one row per entry in the category's list, and every row shares the category's
        // type.
        return mPrizes.list.size
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val prize = holder.itemView.findViewById<TextView>(R.id.prizes_rec_v_name)
        // The bold name view shows the entry's category field, while the description view shows
        // its name field.
        prize.text = mPrizes.list[position].category

        val desc = holder.itemView.findViewById<TextView>(R.id.prizes_rec_v_description)
        desc.text = mPrizes.list[position].name

        val price =  holder.itemView.findViewById<TextView>(R.id.prizes_rec_v_price)
        price.text = mPrizes.list[position].price.toString()

        // Below Lollipop every "https" in the image URL is rewritten to "http", wherever it occurs
        // in the string; a null image becomes an empty string, loaded as no image.
        val imageUrl =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPrizes.list[position].image ?: ""
        } else {
            (mPrizes.list[position].image ?: "").replace("https", "http")
        }

        // A blank URL is turned into null because Picasso rejects an empty path. Given null, it
        // loads no image into the view.
        Picasso.with(mContext)
            .load(imageUrl.ifBlank { null })
            .into(holder.itemView.findViewById<ImageView>(R.id.prize_image))

        val imageView: ImageView = holder.itemView.findViewById<ImageView>(R.id.get_prize_icon)
        // The position captured here is the one from binding, and that position picks the award id
        // that is sent.
        imageView.setOnClickListener(){
            if (isUserLoggedIn()) {
                // A missing type is sent as an empty string and a missing id as "0".
                getPrizeApi(mPrizes.type ?: "", mPrizes.list[position].id ?: "0")
            } else {
                Log.d("getPrizeError", "user is not logged in")
            }
        }
    }

    /**
     * Sends one claim request and answers it with a dialog on the adapter's context. It returns at
     * once, and the listeners run later on the main thread.
     */
    private fun getPrizeApi(type : String, awardID : String) {
        // All claims share one request queue, made on the application context at the first claim.
        val mQueue = claimQueue ?: Volley.newRequestQueue(mContext.applicationContext).also { claimQueue = it }
        // The user id and token are posted over https on every API level.
        val url: String = "https://" + MainActivity.baseUrlControll + "/api/get-award/"

        val stringRequest =
            object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    try {
                        val gson = GsonBuilder().create()
                        // The body is always read as an ErrorResponse, and its error text is shown
                        // whether or not the claim succeeded. Any exception while parsing or
                        // building the dialog falls through to the generic try-again message.
                        val status = gson.fromJson(response, ErrorResponse::class.java)
                            val dialog = AlertDialog.Builder(mContext).create()
                            dialog.setMessage(status.error)
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { _, _ -> }
                            dialog.show()

                    } catch (e: Exception) {
                        val dialog = AlertDialog.Builder(mContext).create()
                        dialog.setMessage(mContext.resources.getString(R.string.try_again_later))
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { _, _ -> }
                        dialog.show()
                    }
                },
                Response.ErrorListener { error ->
                    val dialog = AlertDialog.Builder(mContext).create()
                    dialog.setMessage(mContext.resources.getString(R.string.try_again_later))
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { _, _ -> }
                    dialog.show()
                }) {
                // Volley calls this when it builds the POST body and sends these four pairs
                // form-encoded. The id and token read from the shared preferences must be present,
                // because a null there throws inside the request.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["id"] = Login_LoginActivity.SaveSharedPreference.getUserId(mContext)!!
                    params["token"] = Login_LoginActivity.SaveSharedPreference.token(mContext)!!
                    params["award"] = awardID
                    params["type"] = type

                    return params

                }
            }
        mQueue.add(stringRequest)
    }

    private fun isUserLoggedIn(): Boolean {
        // A user counts as logged in when the stored user name is not empty.
        return !(Login_LoginActivity.SaveSharedPreference.getUserName(mContext)?.isEmpty()!!)
    }

    class CustomViewHolder (v: View) : RecyclerView.ViewHolder (v)

    companion object {
        /**
         * Created lazily by the first claim and kept for the whole process. Because it uses the
         * application context, no Activity is held by it.
         */
        private var claimQueue: RequestQueue? = null
    }
}
