// Stands in for the removed Kotlin Android Extensions synthetic properties of layout header_game_view.
package kotlinx.android.synthetic.main.header_game_view

import android.app.Activity
import android.view.View
import com.brarilin.brarilin.banankipl.R

/**
 * Each read searches the current content view again.
 */
val Activity.headerGameFirstChild: View get() = findViewById(R.id.headerGameFirstChild)
val Activity.stickyGameViewPlaceholder: View get() = findViewById(R.id.stickyGameViewPlaceholder)
