package com.brarilin.brarilin.banankipl

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

class SliderAdapter(private val context: MainActivity, private val fm: FragmentManager) : FragmentStatePagerAdapter(fm), ViewPager.PageTransformer {
    private var scale: Float = 0f
    private lateinit var cur: SliderLinearLayout
    private lateinit var next: SliderLinearLayout

    override fun getItem(position: Int): Fragment {
        // Only the adapter position equal to FIRST_PAGE starts at full size; every other page
        // starts shrunk to 0.7.
        if (position != MainActivity.FIRST_PAGE){ scale =
                SMALL_SCALE
        } else {scale =
                BIG_SCALE
        }

        // Adapter positions wrap onto real pages. For example, if PAGES were 5, position 7 would
        // show page 2.
        val realPosition = position % MainActivity.PAGES
        return SliderFragment.newInstance(context, realPosition, scale)
    }

    override fun getCount(): Int {
        // Repeating the pages LOOPS times lets the user swipe a long way in either direction.
        return MainActivity.PAGES * MainActivity.LOOPS
    }

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.alpha = 0F
        } else if (position <= 1) { // [-1,1] moving out to left and moving in from right
            // Scale never drops below 0.85. At position 0.1 it is 0.9, and from 0.15 outward it
            // stays at 0.85.
            val scaleFactor = 0.85f.coerceAtLeast(1 - Math.abs(position))
            val vertMargin = pageHeight * (1 - scaleFactor) / 2
            val horzMargin = pageWidth * (1 - scaleFactor) / 2
            if (position < 0) { // moving out to the left
                // The shift pulls the shrunk page back toward the center so it stays close to its
                // neighbour.
                view.translationX = horzMargin - vertMargin / 2
            } else { // moving in from the right
                view.translationX = -horzMargin + vertMargin / 2
            }
            // Scale the page down (between 0.85 and 1)
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
            // Fade the page relative to its size.
            view.alpha = (0.5f
                    + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 0.5f))
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.alpha = 0F
        }
    }

    companion object {
        val BIG_SCALE = 1F
        val SMALL_SCALE = 0.7F
        val DIFF_SCALE =
                BIG_SCALE - SMALL_SCALE
    }
}
