/*
 * Callback for clicks on a view inside a list row.
 */
package com.brarilin.brarilin.banankipl.adapters

import android.view.View

interface ItemClickListener{
    fun onItemClick(v: View)
}
