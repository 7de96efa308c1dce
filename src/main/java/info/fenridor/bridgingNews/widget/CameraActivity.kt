package info.fenridor.bridgingNews.widget

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Takes a photo with the device's camera app and returns its JPEG path in "path" with the result
 * code PIC_CODE; without a photo (cancelled, or no camera app) it just closes.
 */
class CameraActivity : AppCompatActivity() {

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            val file = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(PIC_CODE, Intent().putExtra("path", file.absolutePath))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            try {
                takePicture.launch(null)
            } catch (e: ActivityNotFoundException) {
                finish()
            }
        }
    }

    companion object {
        const val PIC_CODE = 101
    }
}
