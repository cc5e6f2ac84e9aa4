/*
 * Lists the files in the public external-storage folder Imgstatus in a RecyclerView through a
 * DrawAdapter, and shows an empty-state text when the folder holds nothing. onCreateView checks
 * write permission first. If it is missing, it requests it and leaves the list without an adapter
 * until onRequestPermissionsResult builds the same adapter once the permission is granted. Both
 * paths read the folder through getFilesPath and force-unwrap MainActivityStatuses.mc, so that
 * value must be non-null before this fragment's view is created.
 */
package statusapp.com.statussaver.Fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.InterstitialAd

import java.io.File

import statusapp.com.statussaver.Adapter.DrawAdapter
import statusapp.com.statussaver.R

private const val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102
private const val REQUEST_CODE_DRAW = 101

class ImagesFragmentkt : Fragment() {
    lateinit var adapter: DrawAdapter
    private var interstitialAd: InterstitialAd? = null
    internal var loadScreen = 0
    private val TAG = "activity"

    companion object {fun newInstance(): ImagesFragmentkt {
        return ImagesFragmentkt()
    } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.activity_saved_status_view, container, false)
            val recyclerView = rootView.findViewById<RecyclerView>(R.id.recylersaved)
            val empty_design = rootView.findViewById<TextView>(R.id.emptydesign)
        if (ActivityCompat.checkSelfPermission(MainActivityStatuses.mc!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
        } else { adapter = DrawAdapter(requireNotNull(MainActivityStatuses.mc), getFilesPath())
            recyclerView.adapter = adapter }
        // The folder is read again here whether or not permission was granted, so the empty text
        // can already show while the request is pending.
        if (getFilesPath().size == 0) {
            empty_design.visibility = View.VISIBLE }
        return rootView
    }

    private fun getFilesPath(): ArrayList<String> {
        val filesPaths = ArrayList<String>()
        val imagesFolder = File(Environment.getExternalStoragePublicDirectory("/Imgstatus/").toString())
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs()
        }
        // listFiles returns null when the folder cannot be read, for example without storage
        // permission, and an empty list is returned in that case.
        val files = imagesFolder.listFiles() ?: return filesPaths
        for (file in files) {
            filesPaths.add(file.absolutePath)
        }
        return filesPaths
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first result is checked because a single permission was requested; an empty
            // array means the request was interrupted, so nothing is built.
            PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adapter = DrawAdapter(requireNotNull(MainActivityStatuses.mc), getFilesPath())
                val recyclerView = view!!.findViewById<RecyclerView>(R.id.recylersaved)
                recyclerView.adapter = adapter
                if (adapter.itemCount > 0) {
                    view!!.findViewById<View>(R.id.emptydesign).visibility = View.GONE }
            }
        }
    }

    }
