package com.brarilin.brarilin.banankipl.adapters

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder that ensures that any custom view provided in the constructor gets processed by the click interface
 */
class CustomViewHolder(val view: View, vararg clickableViews: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    var itemClickListener: ItemClickListener? = null

    companion object {
        private const val TAG = "CustomViewHolder"
    }

    init {
        view.setOnClickListener(this)
        for (clickableView in clickableViews) {
            clickableView.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        //making sure nothing is null to prevent crashes.
        try {
            itemClickListener?.onItemClick(v)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Probably itemClickListener, or a view is null. @onClick(..)")
        }
    }
}
