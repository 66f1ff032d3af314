/*
 * Renders a Font Awesome glyph into a square bitmap drawable. A name is first mapped to a string
 * resource holding the glyph. createDrawableFromUnicode then draws that glyph, centered and in the
 * awesome typeface, on a canvas whose size comes from dp.
 */
package com.vallelix.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import nl.vallelix.jappie.R

class FontAwesome(val context: Context) {

    fun createDrawableFromName(name: String, sizeInDp: Float, textSizeInSp: Float): Drawable {
        val awesomeFontUnicode = unicodeFromName(name)
        return createDrawableFromUnicode(awesomeFontUnicode, sizeInDp, textSizeInSp)
    }

    fun createDrawableFromUnicode(unicode: String, sizeInDp: Float, textSizeInSp: Float): Drawable {
        val sizeInPxs = UiUtils.convertDpsToPixels(context, sizeInDp)
        val textPaint = Paint()
        textPaint.textAlign = Paint.Align.CENTER
        // Paint.textSize is in pixels, so the sp size is scaled like the dp size of the bitmap
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeInSp, context.resources.displayMetrics)
        textPaint.typeface = TypefaceUtils.getTypefaceAwesome(context)

        val bitmap = Bitmap.createBitmap(sizeInPxs, sizeInPxs, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Ascent is negative, so subtracting the mean of descent and ascent shifts the baseline
        // until the glyph's vertical middle sits at the canvas center.
        val pointYcenter = canvas.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(unicode, (canvas.width / 2).toFloat(), pointYcenter.toInt().toFloat(), textPaint)

        return BitmapDrawable(context.resources, bitmap)
    }

    private fun unicodeFromName(awesomeString: String): String {
        // A name such as "arrow-left" is looked up as the string resource fa_arrow_left, and
        // getIdentifier returns 0 when no such resource exists.
        val id = context.resources.getIdentifier("fa_" + awesomeString.replace("-", "_"), "string", context.packageName)
        return if (id > 0) {
            context.getString(id)
        } else {
            // An unknown name falls back to the solid circle glyph instead of failing.
            context.getString(R.string.fa_circle_solid)
        }
    }
}
