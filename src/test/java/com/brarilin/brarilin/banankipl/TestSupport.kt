package com.brarilin.brarilin.banankipl

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper (Volley delivers its replies there) until the condition holds, while the
 * backend replacement answers on its own threads.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}
