/*
 * A Runnable that posts itself again to drive the games header pager, sharing its countdown, stop
 * flag and last-seen page through Ref boxes. Unlike the fun-zone timer, it does not write
 * FIRST_PAGE.
 */
package com.brarilin.brarilin.banankipl

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.MainActivity.gamesCustomHeaderAdapter
import kotlin.jvm.internal.Ref

// Advances the header pager every 5 seconds unless the user moved it meanwhile
class GamesHeaderTimer(
    private val seconds: Ref.IntRef,
    private val stopTimer: Ref.BooleanRef,
    private val lastItem: Ref.IntRef,
    private val holder: RecyclerView.ViewHolder,
    private val handler: Handler,
) : Runnable {

    override fun run() {
        // Starting from 2, runs leave 1, then 0, then -1, and the run at -1 sets the stop flag.
        seconds.element--
        if (seconds.element < 0) {
            stopTimer.element = true
        }
        if (!stopTimer.element) {
            // The cast requires the games adapter's VHHeader holder; any other holder type throws.
            if (lastItem.element == (holder as gamesCustomHeaderAdapter.VHHeader).pager.currentItem) {
                holder.pager.currentItem =
                    holder.pager.currentItem + 1
                lastItem.element =
                    holder.pager.currentItem
            } else {
                // The user changed the page, so this run only records it and advances nothing.
                lastItem.element =
                    holder.pager.currentItem
            }
            // Reposting is what keeps the timer going; once stopTimer is set, no further run is
            // scheduled.
            handler.postDelayed(this, 5 * 1000)
        }
    }
}
