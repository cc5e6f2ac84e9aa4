/*
 * Shows the saved statuses screen by placing ImagesFragmentkt in the container view, and publishes
 * the running activity in the static mc for that fragment to read.
 */
package statusapp.com.statussaver.Fragments

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import statusapp.com.statussaver.R

/**
 * The saved statuses screen: hosts ImagesFragmentkt, which reads this activity through mc.
 */
class MainActivityStatuses : AppCompatActivity() {

    companion object {
        var mc: MainActivityStatuses? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mc is set before the fragment is added, so it already points here when ImagesFragmentkt
        // runs; each new instance overwrites it.
        mc = this
        setContentView(R.layout.activity_main_statuses)
        // On recreation the fragment manager restores the fragment it already holds, so the
        // replace is skipped.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ImagesFragmentkt.newInstance())
                .commit()
        }
    }
}
