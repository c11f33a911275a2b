/*
 * Robolectric test of the launch path. SplashActivity must start MainActivity, and once the data
 * has loaded, MainActivity's list must show one header row plus every downloadable game and every
 * stored game.
 */
package com.brarilin.brarilin.banankipl

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashOpensMainActivityWithItsList() {
        useBackend()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // nextStartedActivity pops the intent the splash recorded, so the next line checks exactly
        // what the splash started.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Building MainActivity from that same intent keeps any extras the splash set.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.mainListView)
        // Both arrays fill after setup returns, so the count is checked only once both are
        // non-empty.
        waitUntil { MainActivity.gamesToDownloadArray.isNotEmpty() && main.gamesArray.isNotEmpty() }
        // For example, two downloadable and six stored games must give an adapter count of 9.
        assertEquals(1 + MainActivity.gamesToDownloadArray.size + main.gamesArray.size, list.adapter!!.itemCount)
    }
}
