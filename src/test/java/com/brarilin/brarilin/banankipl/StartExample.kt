package com.brarilin.brarilin.banankipl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.FacebookSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.Backend
import java.io.File

/**
 * The start: Robolectric is the host, so this does the host's part (the backend replacement, the
 * Facebook SDK that a manifest provider would start), launches SplashActivity, follows it to
 * MainActivity, prints the text on screen and writes target/start.png. Not a test: surefire runs
 * it only by name (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
class StartExample {
    @Test
    fun start() {
        // This binds the server and loads its state from data.json on first use. It does not
        // reset, so state from an earlier run in the same JVM carries over.
        Backend.start()
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // MainActivity is built from the intent that SplashActivity started, so it gets that
        // intent's extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Both lists fill from network replies delivered on the main looper, which waitUntil keeps
        // running.
        waitUntil { MainActivity.gamesToDownloadArray.isNotEmpty() && main.gamesArray.isNotEmpty() }

        val root = main.window.decorView.rootView
        // Bitmap.createBitmap throws on a zero width, so this waits until the first layout has
        // run.
        waitUntil { root.width > 0 }
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // This path is relative to the working directory, and the target folder must already
        // exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start.png")
    }

    private fun printTexts(view: View) {
        // A hidden view hides its whole subtree, so its children are never visited.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
