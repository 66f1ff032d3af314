/*
 * Converts dp to pixels, and colours a TabLayout with the fixed colours of the one shared
 * NetworkColors instance.
 */
package com.vallelix.util

import android.content.Context
import android.graphics.Color
import com.google.android.material.tabs.TabLayout
import kotlin.math.roundToInt

object UiUtils {
    /**
     * The result is dp times the screen density, rounded: 24 dp at density 1.5 gives 36 px.
     */
    @JvmStatic
    fun convertDpsToPixels(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}

/** The network's brand colours. */
class NetworkColors private constructor() {
    val statusBarColor: Int = Color.parseColor("#0D47A1")
    val toolbarFgColor: Int = Color.WHITE

    companion object {
        private val instance = NetworkColors()

        @JvmStatic
        fun getInstance() = instance
    }
}

object NetworkColorUtils {
    fun updateTabLayoutColors(tabLayout: TabLayout) {
        val colors = NetworkColors.getInstance()
        // Unselected tabs are white at alpha 180 of 255.
        tabLayout.setTabTextColors(Color.argb(180, 255, 255, 255), colors.toolbarFgColor)
        tabLayout.setSelectedTabIndicatorColor(colors.toolbarFgColor)
    }
}
