/*
 * Colors a NavigationView's menu items so that the checked item's text and icon take the given
 * color, while other items use a fixed default. The work is done in a companion function, so
 * callers pass the color and the view directly and need no instance. The text and icon lists use
 * the same states, so text and icon always change together.
 */
package com.brarilin.brarilin.banankipl

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.navigation.NavigationView

class NavColorManager : AppCompatActivity() {

    companion object {
        /**
         * A ColorStateList returns the color of the first state set that an item matches. A
         * checked item therefore gets color, and any other enabled item gets the default; the
         * pressed and focused entries repeat that same default.
         */
        fun setNavMenuItemThemeColors(color: Int, mNavView: NavigationView) {
            //Setting default colors for menu item Text and Icon
            val navDefaultTextColor: Int = Color.parseColor("#5d5d5d")
            val navDefaultIconColor = Color.parseColor("#5d5d5d")

            //Defining ColorStateList for menu item Text
            val navMenuTextList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed)
                ),
                intArrayOf(
                    color,
                    navDefaultTextColor,
                    navDefaultTextColor,
                    navDefaultTextColor,
                    navDefaultTextColor
                )
            )

            //Defining ColorStateList for menu item Icon
            val navMenuIconList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_pressed)
                ),
                intArrayOf(
                    color,
                    navDefaultIconColor,
                    navDefaultIconColor,
                    navDefaultIconColor,
                    navDefaultIconColor
                )
            )

            // These two assignments replace the view's existing item text color and icon tint.
            mNavView.itemTextColor = navMenuTextList
            mNavView.itemIconTintList = navMenuIconList
        }
    }
}
