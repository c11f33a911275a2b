/*
 * A Runnable that posts itself again to drive the fun-zone header pager. Its countdown, stop flag
 * and last-seen page sit in shared Ref boxes, so the code that posts it and every rerun see the
 * same values. Each page it advances to is also stored in MainActivity's FIRST_PAGE.
 */
package com.brarilin.brarilin.banankipl

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.MainActivity.Companion.FIRST_PAGE
import com.brarilin.brarilin.banankipl.MainActivity.funZoneCustomHeaderAdapter
import kotlin.jvm.internal.Ref

// Advances the header pager every 5 seconds unless the user moved it meanwhile
class FunZoneHeaderTimer(
    private val seconds: Ref.IntRef,
    private val stopTimer: Ref.BooleanRef,
    private val lastItem: Ref.IntRef,
    private val holder: RecyclerView.ViewHolder,
    private val handler: Handler,
) : Runnable {
    override fun run() {
        // Each run uses up one tick; starting from 2, runs leave 1, then 0, then -1, and the run
        // at -1 stops the loop.
        seconds.element--
        if (seconds.element < 0) {
            // Once this is true, the repost below is skipped and the chain ends.
            stopTimer.element = true
        }
        if (!stopTimer.element) {
            // The cast assumes the holder is this adapter's VHHeader; any other holder type throws
            // ClassCastException.
            if (lastItem.element == (holder as funZoneCustomHeaderAdapter.VHHeader).pager.currentItem) {
                holder.pager.currentItem =
                    holder.pager.currentItem + 1
                lastItem.element =
                    holder.pager.currentItem
                FIRST_PAGE =
                    holder.pager.currentItem
            } else {
                // The user moved the pager since the last run, so this run does not advance; it
                // only records the new page.
                lastItem.element =
                    holder.pager.currentItem
            }
            handler.postDelayed(this, 5 * 1000)
        }
    }
}
