/*
 * Click handler that starts an Intent built by the caller, using the games adapter's context, so
 * one listener type can open any target.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.view.View
import com.brarilin.brarilin.banankipl.MainActivity.gamesCustomHeaderAdapter

internal class GameIntentClickListener(
    private val adapter: gamesCustomHeaderAdapter,
    private val intent: Intent,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.mContext.startActivity(intent)
    }
}
