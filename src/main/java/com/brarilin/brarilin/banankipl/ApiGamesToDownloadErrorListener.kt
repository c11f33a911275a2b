package com.brarilin.brarilin.banankipl

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * A failed request, or a reply that cannot be read, shows the try-again notice and lifts the mask
 * from the stored games.
 */
class ApiGamesToDownloadErrorListener(private val activity: MainActivity) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        activity.findViewById<ConstraintLayout>(R.id.hiderMaskMain).visibility = View.INVISIBLE
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setTitle("Notice");
        alertDialog.setMessage(activity.resources.getString(R.string.try_again_later));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") {
                _, _ ->
        }
        alertDialog.show()
    }
}
