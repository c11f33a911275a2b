// Stands in for the removed Kotlin Android Extensions synthetic properties of layout activity_game_to_download_view.
package kotlinx.android.synthetic.main.activity_game_to_download_view

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import com.brarilin.brarilin.banankipl.R

/**
 * Every property here runs findViewById on each read and caches nothing. Because each type is
 * non-null, reading one on an activity whose layout lacks the id throws rather than giving null.
 */
val Activity.imageOfGame: FrameLayout get() = findViewById(R.id.imageOfGame)
val Activity.imager: ImageView get() = findViewById(R.id.imager)
val Activity.gameViewPager: ViewPager get() = findViewById(R.id.gameViewPager)
val Activity.opacityMask: View get() = findViewById(R.id.opacityMask)
/**
 * GameScreensTest reads this list's adapter: position 0 is a header, and the quest, description
 * and media content start at 1.
 */
val Activity.viewForLoadContent: ListView get() = findViewById(R.id.viewForLoadContent)
val Activity.logo: ImageView get() = findViewById(R.id.logo)
val Activity.buttonsHolder: LinearLayout get() = findViewById(R.id.buttonsHolder)
/**
 * The tests expect the text "Download" for a game not yet done, and "Completed" with clicks off
 * once a screenshot has been accepted.
 */
val Activity.playButton: Button get() = findViewById(R.id.playButton)
val Activity.addToFavoriteButton: Button get() = findViewById(R.id.addToFavoriteButton)
val Activity.questSlash: View get() = findViewById(R.id.questSlash)
val Activity.questButton: Button get() = findViewById(R.id.questButton)
val Activity.infoSlash: View get() = findViewById(R.id.infoSlash)
val Activity.descriptionButton: Button get() = findViewById(R.id.descriptionButton)
val Activity.mediaSlash: View get() = findViewById(R.id.mediaSlash)
val Activity.mediaButton: Button get() = findViewById(R.id.mediaButton)
val Activity.hiderMask: View get() = findViewById(R.id.hiderMask)
