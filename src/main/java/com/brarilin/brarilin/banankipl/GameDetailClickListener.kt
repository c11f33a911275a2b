/*
 * Click handler for a normal game row: it opens GameActivity and passes only that game's gameId.
 */
package com.brarilin.brarilin.banankipl

import android.content.Intent
import android.view.View
import com.brarilin.brarilin.banankipl.MainActivity.game
import com.brarilin.brarilin.banankipl.MainActivity.gamesCustomHeaderAdapter

internal class GameDetailClickListener(
    private val adapter: gamesCustomHeaderAdapter,
    private val position: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // With 3 download entries, position 5 maps to dataNormal[5 - 3 - 1], which is
        // dataNormal[1]. The intent is built with the activity but started through mContext.
        val intent = Intent(adapter.activity, GameActivity::class.java)
        // Rows before the normal games are the header and the download entries
        intent.putExtra("currentGameID", (adapter.dataNormal[position - adapter.data.size - 1] as game).gameId)
        adapter.mContext.startActivity(intent)
    }
}
