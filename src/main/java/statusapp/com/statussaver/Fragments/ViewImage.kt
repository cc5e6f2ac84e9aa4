/*
 * Displays one image full-screen with Glide from the path passed in the IMAGE_PATH extra, and lets
 * the user share it from a button or from an options-menu item. Both triggers call shareBitmap,
 * which reuses the path stored in onCreate. The extra must be present, or the null assertion in
 * onCreate throws.
 */
package statusapp.com.statussaver.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide

import java.io.File
import java.io.FileNotFoundException

import statusapp.com.statussaver.Adapter.IMAGE_PATH
import statusapp.com.statussaver.R

class ViewImage : AppCompatActivity() {

    var path = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullimageview)
        path = intent.getStringExtra(IMAGE_PATH)!!
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.image_view))
        val buttonPublish = findViewById<Button>(R.id.buttonpublish)
        buttonPublish.setOnClickListener(View.OnClickListener {
            shareBitmap()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_shareimage, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_shareimage) {
            shareBitmap()
        }
        // Returning the superclass result keeps default handling for every other menu item; the
        // share item runs shareBitmap first.
        return super.onOptionsItemSelected(item)
    }
    /**
     * Shares the file itself, unchanged, through a FileProvider content URI so the receiving app
     * can read it without direct file access.
     */
    fun shareBitmap() {
        try {
            val file = File(path)
            // The authority must equal the one the app's FileProvider is declared with, and the
            // file must lie inside that provider's configured paths.
            val currentBitmapUri = FileProvider.getUriForFile(
                this,
                packageName + ".provider", file
            )
            val shareintent = Intent()
            shareintent.action = Intent.ACTION_SEND
            shareintent.putExtra(Intent.EXTRA_STREAM, currentBitmapUri)
            // The wildcard image type lets any app that accepts images appear in the chooser,
            // whatever the file's actual format.
            shareintent.type = "image/*"
            startActivity(Intent.createChooser(shareintent, "Share Image"))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }
}
