/*
 * Click handler for one fun-zone game row: it opens WebViewActivity with the game's link and name,
 * both read from the adapter's data list.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.view.View
import com.brarilin.brarilin.banankipl.MainActivity.funZoneCustomHeaderAdapter
import com.brarilin.brarilin.banankipl.MainActivity.funZoneGame
import com.brarilin.brarilin.banankipl.controllers.WebViewActivity

internal class FunZoneGameClickListener(
    private val adapter: funZoneCustomHeaderAdapter,
    private val position: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(adapter.mContext, WebViewActivity::class.java)
        // Position 0 is the header row
        intent.putExtra("link", (adapter.data[position -1] as funZoneGame).link)
        // The name uses the same position - 1 offset as the link, so both extras come from one
        // entry; for example, position 1 reads data[0].
        intent.putExtra("name", (adapter.data[position -1] as funZoneGame).name)
        adapter.mContext.startActivity(intent)
    }
}
