// Stands in for the removed Kotlin Android Extensions synthetic properties of layout hamburger_offer_box_page.
package kotlinx.android.synthetic.main.hamburger_offer_box_page

import android.app.Activity
import androidx.drawerlayout.widget.DrawerLayout
import com.brarilin.brarilin.banankipl.R
import com.google.android.material.navigation.NavigationView

/**
 * Looked up again on each read. It throws in any layout without drawer_layout.
 */
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.nav_view: NavigationView get() = findViewById(R.id.nav_view)
