// Stands in for the removed Kotlin Android Extensions synthetic properties of layout custom_tittle_topbar_with_back.
package kotlinx.android.synthetic.main.custom_tittle_topbar_with_back

import android.app.Activity
import android.widget.TextView
import com.brarilin.brarilin.banankipl.R

/**
 * Found through the activity, so it works only after the action bar custom view is set.
 */
val Activity.myTittleBack: TextView get() = findViewById(R.id.myTittleBack)
