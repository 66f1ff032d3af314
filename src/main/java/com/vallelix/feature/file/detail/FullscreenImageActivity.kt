/*
 * Shows a black full-screen pager over a list of image URLs, starting at a given index; a parallel
 * list of names supplies each page's content description. Each page is an ImageView that a
 * background thread fills by downloading its URL, and pages come and go as the pager needs them. A
 * number indicator shows only when there is more than one image.
 */
package com.vallelix.feature.file.detail

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vallelix.ui.view.infinitePager.NumberIndicator
import com.vallelix.util.Logger
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/** Shows images full screen: one, or several to swipe through with their number. */
class FullscreenImageActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_INDEX = "EXTRA_INDEX"
        private const val EXTRA_URLS = "EXTRA_URLS"
        private const val EXTRA_NAMES = "EXTRA_NAMES"

        /**
         * Start the activity through these, since onCreate needs both lists and the extra keys are
         * private.
         */
        @JvmStatic
        fun getStartIntent(context: Context, index: Int, urls: ArrayList<String>, names: ArrayList<String>): Intent =
            Intent(context, FullscreenImageActivity::class.java)
                .putExtra(EXTRA_INDEX, index)
                .putStringArrayListExtra(EXTRA_URLS, urls)
                .putStringArrayListExtra(EXTRA_NAMES, names)

        @JvmStatic
        fun getStartIntent(context: Context, url: String, name: String): Intent =
            getStartIntent(context, 0, arrayListOf(url), arrayListOf(name))
    }

    lateinit var pager: ViewPager
    lateinit var indicator: NumberIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lists are required, and a missing one throws here. names must be at least as long
        // as urls, or that page throws IndexOutOfBoundsException.
        val urls = intent.getStringArrayListExtra(EXTRA_URLS)!!
        val names = intent.getStringArrayListExtra(EXTRA_NAMES)!!
        pager = ViewPager(this).apply { id = View.generateViewId() }
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.contentDescription = names[position]
                loadImage(urls[position], image)
                container.addView(image)
                return image
            }

            // The pager removes pages it drops; a page built again later downloads its image
            // again.
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        // Set after the adapter so ViewPager can clamp it: an index of 5 with 3 URLs shows the
        // third image.
        pager.currentItem = intent.getIntExtra(EXTRA_INDEX, 0)
        indicator = NumberIndicator(this)
        indicator.setViewPager(pager)
        // A single image, as from the one-URL getStartIntent, hides the indicator.
        indicator.visibility = if (urls.size > 1) View.VISIBLE else View.GONE
        setContentView(FrameLayout(this).apply {
            addView(pager)
            addView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        })
    }

    private fun loadImage(url: String, image: ImageView) {
        thread(isDaemon = true) {
            try {
                // use closes the stream. A body that is not an image decodes to null, which leaves
                // the view empty.
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                runOnUiThread { image.setImageBitmap(bitmap) }
            } catch (e: IOException) {
                Logger.reportWarning("FullscreenImageActivity", "Could not load $url", e)
            }
        }
    }
}
