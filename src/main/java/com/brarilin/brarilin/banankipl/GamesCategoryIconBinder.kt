/*
 * A function object that sets an ImageView's icon from the category name at index i of the list,
 * then returns that same view so calls can be chained. Names must match exactly, including case; a
 * name with no case here leaves the image unchanged.
 */
package com.brarilin.brarilin.banankipl

import android.widget.ImageView

internal object GamesCategoryIconBinder : (List<String>, Int, ImageView) -> ImageView {

    override fun invoke(catArr: List<String>, i: Int, image: ImageView): ImageView {
        // If i is outside the list, catArr[i] throws IndexOutOfBoundsException before any icon is
        // set.
        when (catArr[i]) {
            "action" -> {
                image.setImageResource(R.drawable.iconaction)
            }
            "simulation" -> {
                image.setImageResource(R.drawable.iconsymulation)
            }
            "family" -> {
                image.setImageResource(R.drawable.iconfamily)
            }
            "fantasy" -> {
                image.setImageResource(R.drawable.iconfantasy)
            }
            "sci-fi" -> {
                image.setImageResource(R.drawable.iconscfi)
            }
            "strategic" -> {
                image.setImageResource(R.drawable.iconstrategy)
            }
            "mmo" -> {
                image.setImageResource(R.drawable.iconmmo)
            }
            "rpg" -> {
                image.setImageResource(R.drawable.iconrpg)
            }
            "war" -> {
                image.setImageResource(R.drawable.iconwar)
            }
            "sport" -> {
                image.setImageResource(R.drawable.iconsport)
            }
        }
        // The view passed in is returned whether or not a case matched.
        return image
    }

}
