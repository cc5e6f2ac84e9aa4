/*
 * Hosts the activity_saved_view layout as a plain activity whose onCreate only sets the content
 * view.
 */
package statusapp.com.statussaver.Activitics

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import statusapp.com.statussaver.R

class SavedView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_view)

    }
}
