/*
 * Tests helpers under Robolectric: the full-screen image pager, image capture without a camera
 * app, next birthdays and zone offsets, the task-duplicated snackbar, and icon-font drawables. The
 * ApiServer starts only when the image test first builds an image URL, and that test stops it.
 */
package com.vallelix.util

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.R as MaterialR
import com.vallelix.extensions.makeTaskDuplicateCompleteSnackbar
import com.vallelix.extensions.toTimeZone
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.awaitUntil
import com.vallelix.letSnackbarsTimeOut
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.MessageResponse.File.FileType
import com.vallelix.stubs.ApiServer
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val server by lazy { ApiServer.start() }

    /**
     * An image message whose file URL is under the server's images path and whose name is the file
     * name.
     */
    private fun image(name: String) = MessageResponse(MessageResponse.File(FileType.IMAGE, server.baseUrl() + "images/$name", name))

    /**
     * showFullScreenImages only asks for an activity to start, so the test starts
     * FullscreenImageActivity itself from that intent.
     */
    private fun openImages(messages: List<MessageResponse>, tapped: MessageResponse): FullscreenImageActivity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImageUtils.showFullScreenImages(activity, messages, tapped)
        val intent = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(FullscreenImageActivity::class.java, intent).setup().get()
    }

    @Test
    fun fullScreenImagesOpenOnTheTappedImage() {
        // The message without a file is not an image, so messages[2], b.png, is image 2 of 3 and
        // sits at pager index 1.
        val messages = listOf(image("a.png"), MessageResponse(null), image("b.png"), image("c.png"))
        val pager = openImages(messages, messages[2])
        assertEquals(1, pager.pager.currentItem)
        assertEquals("2 / 3", (pager.indicator.getChildAt(0) as TextView).text)
        // The drawable appears only once the image has loaded, so wait for it.
        awaitUntil { (pager.pager.getChildAt(1) as ImageView).drawable != null }
        pager.pager.currentItem = 2
        assertEquals("3 / 3", (pager.indicator.getChildAt(0) as TextView).text)

        val lone = openImages(listOf(image("a.png")), image("a.png"))
        assertEquals(1, lone.pager.adapter!!.count)
        assertEquals("1 / 1", (lone.indicator.getChildAt(0) as TextView).text)
        server.stop()
    }

    @Test
    fun capturingWithoutACameraAppShowsTheError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Robolectric resolves no camera app, so no capture activity can start. The temp file
        // under temp_images is still made and returned, and the error toast is shown.
        val file = ImageUtils.dispatchCaptureImageIntent(activity)!!
        assertEquals("temp_images", file.parentFile!!.name)
        assertEquals("The picture could not be taken", ShadowToast.getTextOfLatestToast())
        ImageUtils.deleteTempPicturesFromDisk(activity)
        assertFalse(file.exists())
    }

    @Test
    fun datesAndTimeZones() {
        val today = LocalDate.of(2026, 6, 15)
        // Birthdays are given as MM-dd. From 15 June 2026, a date already passed moves to next
        // year, today's date stays today, and a later date stays in this year.
        assertEquals(LocalDate.of(2027, 3, 1), getNextBirthday("03-01", today))
        assertEquals(today, getNextBirthday("06-15", today))
        assertEquals(LocalDate.of(2026, 9, 30), getNextBirthday("09-30", today))
        // 29 February falls back to 28 February in a common year and stays in a leap year: 2027
        // gives 28 February and 2028 gives 29.
        assertEquals(LocalDate.of(2027, 2, 28), getNextBirthday("02-29", today))
        assertEquals(LocalDate.of(2028, 2, 29), getNextBirthday("02-29", LocalDate.of(2027, 6, 15)))
        // Offsets become GMT+hh:mm zone ids, while UTC keeps its own id.
        assertEquals("GMT+02:00", ZoneOffset.ofHours(2).toTimeZone().id)
        assertEquals("UTC", ZoneOffset.UTC.toTimeZone().id)
    }

    @Test
    fun duplicateSnackbarOffersUndoOnlyWhenAsked() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var undone = false
        // Clicking the snackbar's action runs the lambda, which sets undone.
        val withUndo = activity.makeTaskDuplicateCompleteSnackbar("Report", true) { undone = true }.apply { show() }
        val action = withUndo.view.findViewById<TextView>(MaterialR.id.snackbar_action)
        assertEquals("Task \"Report\" duplicated", withUndo.view.findViewById<TextView>(MaterialR.id.snackbar_text).text)
        action.performClick()
        assertTrue(undone)
        val withoutUndo = activity.makeTaskDuplicateCompleteSnackbar("Report", false) { undone = false }
        // Without undo the action has no text, so no action is offered.
        assertTrue(withoutUndo.view.findViewById<TextView>(MaterialR.id.snackbar_action).text.isNullOrEmpty())
        letSnackbarsTimeOut()
    }

    @Test
    fun iconsDrawForKnownAndUnknownNames() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fontAwesome = FontAwesome(activity)
        for (name in listOf("check", "no-such-icon")) {
            // Both a known and an unknown name give a drawable 24 dp wide, measured in pixels.
            assertEquals(UiUtils.convertDpsToPixels(activity, 24f), fontAwesome.createDrawableFromName(name, 24f, 20f).intrinsicWidth)
        }
    }
}
