/*
 * Loads the icon font from assets on the first call and returns that same Typeface to every later
 * call.
 */
package com.vallelix.util

import android.content.Context
import android.graphics.Typeface

object TypefaceUtils {
    private var awesome: Typeface? = null

    @JvmStatic
    fun getTypefaceAwesome(context: Context): Typeface =
        awesome ?: Typeface.createFromAsset(context.assets, "fonts/fontawesome-webfont.ttf").also { awesome = it }
}
