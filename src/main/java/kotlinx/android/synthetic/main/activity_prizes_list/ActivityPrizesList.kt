// Stands in for the removed Kotlin Android Extensions synthetic properties of layout activity_prizes_list.
package kotlinx.android.synthetic.main.activity_prizes_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.brarilin.brarilin.banankipl.R

/**
 * Looked up again on each read; it throws when the id is absent.
 */
val Activity.prizesListRecyclerView: RecyclerView get() = findViewById(R.id.prizesListRecyclerView)
