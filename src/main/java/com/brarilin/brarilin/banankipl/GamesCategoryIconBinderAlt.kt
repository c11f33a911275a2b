/*
 * A function object that sets an ImageView's icon from the category name at index i and returns
 * the same view. Its name-to-drawable mapping is identical to GamesCategoryIconBinder, so a
 * category change made in only one of them would make icons differ between the screens that use
 * them.
 */
package com.brarilin.brarilin.banankipl

import android.widget.ImageView

internal object GamesCategoryIconBinderAlt : (List<String>, Int, ImageView) -> ImageView {
    override fun invoke(catArr: List<String>, i: Int, image: ImageView): ImageView {
        // Matching is exact and case-sensitive; an unknown name leaves the image unchanged, and an
        // out-of-range i throws.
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
        return image
    }
}
