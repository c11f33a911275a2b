/*
 * Reads the games-to-download reply into the shared MainActivity.gamesToDownloadArray and keeps
 * only games whose os is android or both. When none are kept, a notice restarts MainActivity.
 * Otherwise an adapter is built from the kept games and activity.gamesArray, and the loading mask
 * is hidden. Any exception while reading, including a missing field or a field of the wrong type,
 * is handed to ApiGamesToDownloadErrorListener.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

class ApiGamesToDownloadResponseListener<T>(private val activity: MainActivity) :
    Response.Listener<String?>
{
    override fun onResponse(response: String?) {
        try {
            val json = JSONObject(response)
            // If the reply or its mobile array cannot be read, the shared list keeps its old
            // contents, because the clear comes after this line.
            val gamesArray = json.get("mobile") as JSONArray
            // Clearing first means a second reply replaces the list instead of adding to it.
            MainActivity.gamesToDownloadArray.clear()

            for (n in 0..<gamesArray.length()) {
                val gameObject = gamesArray.get(n) as JSONObject

                // Every field must be present with exactly this type: completed as Int, screens as
                // JSONArray, the rest as String. A completed sent as text, or any missing key,
                // throws. Games already added stay in the shared list while the error path runs.
                val completed = gameObject.get("completed") as Int
                val id = gameObject.get("id") as String
                val image = gameObject.get("image") as String
                val name = gameObject.get("name") as String
                val os = gameObject.get("os") as String
                val playLink = gameObject.get("playLink") as String
                val title = gameObject.get("title") as String
                val bananas = gameObject.get("bananas") as String
                val platform = gameObject.get("platform") as String
                val category = gameObject.get("category") as String
                val ytLink = gameObject.get("ytLink") as String
                val screens = gameObject.get("screens") as JSONArray
                val quest = gameObject.get("quest") as String
                val exp = gameObject.get("exp") as String

                val gameToDownload =
                    MainActivity.gamesToDownload(completed, id, image, name, os, playLink, title, bananas, platform, category, ytLink, screens, quest, exp);

                // Example: os values android and both are kept; any other value, including Android
                // with a capital letter, is dropped, since the match is exact.
                if (gameToDownload.os == "android" || gameToDownload.os == "both") {
                    MainActivity.gamesToDownloadArray.add(gameToDownload);
                }
            }

            // Empty can mean the server sent games but none passed the filter. The dialog can't be
            // cancelled, and OK starts MainActivity again in place of this one.
            if (MainActivity.gamesToDownloadArray.isEmpty()) {
                val alertDialog = AlertDialog.Builder(activity).create()
                alertDialog.setTitle("Notice");
                alertDialog.setMessage(activity.resources.getString(R.string.no_games_to_download));
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { _, _ ->
                    activity.startActivity(Intent(activity.applicationContext, MainActivity::class.java))
                    activity.finish()
                }
                alertDialog.show()
            } else {
                val listView = activity.findViewById<RecyclerView>(R.id.mainListView)
                // The adapter receives both the downloadable games and the activity's own
                // gamesArray.
                val gamesToDownloadAdapter = activity.gamesCustomHeaderAdapter(activity, MainActivity.gamesToDownloadArray, activity.gamesArray)
                listView.adapter = gamesToDownloadAdapter

                // The mask is hidden once there is a list to show, or on failure.
                val hiderMask = activity.findViewById<ConstraintLayout>(R.id.hiderMaskMain)
                hiderMask.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            // A reply that cannot be read ends as a failed request does.
            ApiGamesToDownloadErrorListener(activity).onErrorResponse(VolleyError(e))
        }
    }
}
