package com.brarilin.brarilin.banankipl

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.Backend

/**
 * Runs the main looper (Volley delivers its replies there) until the condition holds, while the
 * backend replacement answers on its own threads.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        // This runs the tasks queued on the main looper, such as Volley's reply delivery.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition is checked after each idle and before the deadline test, so a success
        // found in the last round still counts.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        // This gives the server threads time to answer between rounds.
        Thread.sleep(20)
    }
}

/**
 * Starts the backend replacement with fresh state and points the app at it, as MainActivity's
 * domain lookup does for screens started on their own.
 */
fun useBackend() {
    Backend.start()
    // start() keeps any existing state, so this reset gives each test the seeded data again.
    Backend.reset()
    MainActivity.baseUrlControll = Backend.HOST
}

/** Stores the seeded account's profile and session as a login does; returns the server's view of it. */
fun logIn(mail: String): Backend.User {
    // The mail must belong to a seeded account, or this throws.
    val user = Backend.user(mail)!!
    Login_LoginActivity.SaveSharedPreference.setUserInfo(RuntimeEnvironment.getApplication(), user.name, user.mail,
        user.bananas.toString(), user.exp.toString(), "", user.token, user.id, user.lvl, JSONArray())
    return user
}

/** Checks that the last activity [activity] started is a browser view of [url]. */
fun assertOpenedInBrowser(activity: Activity, url: String?) {
    // This is null if nothing was started, and then the next line throws.
    val next = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, next.action)
    assertEquals(url, next.dataString)
}
