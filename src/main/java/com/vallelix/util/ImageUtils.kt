package com.vallelix.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.vallelix.feature.file.detail.FullscreenImageActivity
import com.vallelix.module.data.model.api.response.MessageResponse
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.vallelix.jappie.R

object ImageUtils {

    val TAG = ImageUtils::class.java.name

    const val IMAGE_CAPTURE_REQUEST_CODE = 301

    /**
     * Starts an Intent to capture a photo and instructs it to store the image in the returned file.
     */
    @JvmStatic
    @JvmOverloads
    fun dispatchCaptureImageIntent(
        activity: Activity,
        captureImageRequestCode: Int = IMAGE_CAPTURE_REQUEST_CODE
    ): File? {
        var photoFile: File? = null
        var problemCapturingImage = false
        try {
            photoFile = createEmptyPrivateImageFile(activity)

            val takePictureIntent = getCaptureImageIntent(activity, photoFile)
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                // Cool, photo file has been provisioned - run the camera intent
                activity.startActivityForResult(
                        takePictureIntent,
                        captureImageRequestCode
                )
            } else {
                Logger.reportWarning(
                        TAG,
                        "Problem taking a photo - cannot resolve Activity"
                )
                problemCapturingImage = true
            }
        } catch (ex: IOException) {
            Logger.reportWarning(
                    TAG,
                    "Problem taking a photo",
                    ex
            )
            problemCapturingImage = true
        }

        if (problemCapturingImage) {
            // Shown for both failures: no camera activity and file creation error.
            Toast.makeText(activity, R.string.ERROR_TAKING_PICTURE, Toast.LENGTH_LONG).show()
        }

        // Null only when the file could not be created. When no camera activity exists the file is
        // still returned, so non-null does not mean a capture started.
        return photoFile
    }

    /**
     * Returns Intent capable of starting Photo Capture of @destinationFile
     */
    @JvmStatic
    fun getCaptureImageIntent(
            activity: Activity,
            destinationFile: File
    ): Intent {
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority, so temp_images must be covered there.
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            activity,
                            "nl.vallelix.jappie.fileprovider",
                            destinationFile
                    )
            )
        }
    }

    /**
     * Returns the Uri to put into the Intent when using
     * [ImageUtils.getCaptureImageIntent]
     *
     * @see android.provider.MediaStore
     *
     * @see android.provider.MediaStore.EXTRA_OUTPUT
     */
    fun getCaptureImageUri(context: Context): Uri {
        // Every call creates a new empty file, which stays in temp_images until
        // deleteTempPicturesFromDisk runs. IOException from file creation propagates to the
        // caller.
        return FileProvider.getUriForFile(
                context,
                "nl.vallelix.jappie.fileprovider",
                createEmptyPrivateImageFile(context)
        )
    }

    /**
     * Create an empty temporary image file for saving the full-sized photo image.
     *
     * @return Empty file that can be used for saving the full-sized photo image.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createEmptyPrivateImageFile(context: Context): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // createTempFile appends a random part after the prefix, so two captures in the same
        // second still get distinct names.
        val imageFileName = "Image_${timeStamp}_"
        val storageDir = getTempPrivateImagesDir(context)

        // Create an empty image file and return it
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        )
    }

    private fun addImageToAndroidGallery(context: Context, filePath: String) {
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->
            val f = File(filePath)
            mediaScanIntent.data = Uri.fromFile(f)
            context.sendBroadcast(mediaScanIntent)
        }
    }

    /**
     * Properly start the FullScreenImageActivity
     */
    @JvmStatic
    fun showFullScreenImages(
            context: Context,
            messages: List<MessageResponse>?,
            message: MessageResponse?
    ) {

        // Non-image messages open nothing.
        if (message?.file?.type == MessageResponse.File.FileType.IMAGE) {

            val messageFile = message?.file ?: return
            var currentIndex = 0
            var currentImageIndex = -1
            val imageUrls = arrayListOf<String>()
            val imageNames = arrayListOf<String>()

            messages?.forEach { m ->
                val file = m.file
                if (file?.type == MessageResponse.File.FileType.IMAGE) {
                    imageUrls.add(file.fileUrl)
                    imageNames.add(file.filename)

                    // Matches by equality with the tapped file; if several entries are equal, the
                    // last one wins.
                    if (file == messageFile) {
                        currentImageIndex = currentIndex
                    }
                    // Counts only image messages, so the index lines up with imageUrls.
                    currentIndex++
                }
            }

            // A lone image, or one not found in messages, opens on its own rather than in the
            // swipeable list.
            context.startActivity(
                    if (imageUrls.size > 1 && currentImageIndex != -1) {
                        // currentImageIndex is set only if file has been found in [messages]
                        FullscreenImageActivity.getStartIntent(
                                context,
                                currentImageIndex,
                                imageUrls,
                                imageNames
                        )
                    } else {
                        FullscreenImageActivity.getStartIntent(
                                context,
                                messageFile.fileUrl,
                                messageFile.filename
                        )
                    }
            )
        }
    }

    /**
     * Clean up the un-complete pictures left in temp folder
     */
    @JvmStatic
    fun deleteTempPicturesFromDisk(appContext: Context) {
        val imagesDir = getTempPrivateImagesDir(appContext)
        // listFiles returns null on an I/O error, which the safe call skips.
        if (imagesDir.isDirectory) {
            imagesDir.listFiles()?.forEach { deleteSafely(it) }
        }
    }

    private fun getTempPrivateImagesDir(context: Context): File {
        val imagesDir = File(context.filesDir, "temp_images")
        // mkdirs returns false when the directory already exists, which is the usual case here.
        imagesDir.mkdirs()
        return imagesDir
    }

}
