package com.vallelix.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.vallelix.ui.activities.MainActivity
import java.io.File
import nl.vallelix.jappie.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start command (see the README): starts the API server stand-in, signs in, launches
 * MainActivity under Robolectric and prints what the screen shows; with
 * -Drobolectric.graphicsMode=NATIVE (x86_64 only) it also saves target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class StartApp {
    @Test
    fun start() {
        val server = SignIn.startSignedIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && tabs.getTabAt(1)?.text?.contains("(") != true) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        println("== Title: ${activity.title}")
        (0 until tabs.tabCount).forEach { println("== Tab: ${tabs.getTabAt(it)!!.text}") }
        val pages = activity.findViewById<ViewGroup>(R.id.viewPager)
        for (page in 0 until pages.childCount) {
            val list = pages.getChildAt(page).findViewById<RecyclerView>(R.id.recyclerView)
            println("== Page ${page + 1}")
            for (row in 0 until list.childCount) println("   " + texts(list.getChildAt(row)).joinToString("  |  "))
        }
        if (System.getProperty("robolectric.graphicsMode").equals("NATIVE", ignoreCase = true)) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== Screenshot: $file")
        }
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is CheckBox -> listOf(if (view.isChecked) "[x]" else "[ ]")
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
