/*
 * Shows each saved image path as a tile inflated from item_saved_image, with Glide drawing
 * logomain2 until the file has loaded. Tapping a tile starts ViewImage with that tile's path in
 * the IMAGE_PATH extra. The item count reads the list passed in, so that list must not change size
 * unless the adapter is notified.
 */
package statusapp.com.statussaver.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import statusapp.com.statussaver.Fragments.ViewImage
import statusapp.com.statussaver.R

/**
 * Intent extra key under which ViewImage reads the image file path.
 */
const val IMAGE_PATH = "image_path"

/**
 * One thumbnail per saved file path; a tap opens ViewImage with the path under IMAGE_PATH.
 */
class DrawAdapter(private val context: Context, private val paths: ArrayList<String>) :
    RecyclerView.Adapter<DrawAdapter.ViewHolder>() {

    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_saved_image, parent, false)
        /**
         * The layout's root view must itself be an ImageView, or this cast throws
         * ClassCastException.
         */
        return ViewHolder(view as ImageView)
    }

    override fun getItemCount(): Int = paths.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val path = paths[position]
        Glide.with(context).load(path).placeholder(R.drawable.logomain2).into(holder.image)
        // The listener is set again on every bind, so a recycled tile always opens the path it
        // currently shows.
        holder.image.setOnClickListener {
            context.startActivity(Intent(context, ViewImage::class.java).putExtra(IMAGE_PATH, path))
        }
    }
}
