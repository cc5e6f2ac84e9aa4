package statusapp.com.statussaver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class Main_screen extends AppCompatActivity {
    /**
     * The Imgstatus folder that the saved statuses screen lists. Ends with "/" so that a file name
     * can be appended directly.
     */
    public static String RESTORE_DIR = Environment.getExternalStoragePublicDirectory("/Imgstatus/").toString() + "/";
    /** Shown by Scanner while it scans. */
    public static ProgressBar progressBar;
    private static final int REQUEST_WRITE_PERMISSION = 786;

    ImageView imgr;
    GridView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);


        listView = findViewById(R.id.listimages);
        progressBar = findViewById(R.id.progressBar);

        // From API 23 the write permission is granted at run time, so the scan starts from
        // onRequestPermissionsResult. Older versions grant it at install, so the scan starts at
        // once.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        } else {
            Scanner scanner = new Scanner(Main_screen.this,listView);
            scanner.execute();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial nothing scans and nothing asks again.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Scanner scanner = new Scanner(Main_screen.this,listView);
            scanner.execute();
        }

    }
}
