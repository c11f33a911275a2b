/*
 * LinearLayout that keeps a scale value, starting at SliderAdapter's BIG_SCALE, which setScaleBoth
 * replaces; drawing is left to LinearLayout itself. The two constructors allow creation from code
 * or XML.
 */
package com.brarilin.brarilin.banankipl

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

import com.brarilin.brarilin.banankipl.SliderAdapter.Companion.BIG_SCALE

class SliderLinearLayout : LinearLayout {

    private var scale = BIG_SCALE

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun setScaleBoth(scale: Float) {
        this.scale = scale
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
