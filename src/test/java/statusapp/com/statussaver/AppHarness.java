/*
 * Gives the Robolectric tests storage laid out like a phone's and the steps a user takes. Before
 * each test it clears the status and restore folders left by earlier tests, points external
 * storage at their parent and makes AsyncTask work run on the calling thread. Tests then write
 * images, start the app with launch or scanToList, and call idle so posted main-thread work such
 * as onPostExecute runs before they check the screens.
 */
package statusapp.com.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's part for the tests: external storage laid out as on a phone (the Imgstatus folder
 * of Main_screen.RESTORE_DIR in its root), status images, the permission grant and the looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected File root;

    @Before
    public void setUpStorage() {
        // Deriving the root from RESTORE_DIR keeps the scanned WhatsApp folders and the Imgstatus
        // restore folder side by side under one parent.
        root = new File(Main_screen.RESTORE_DIR).getParentFile();
        // The recursive deletes below run only when that parent lies inside Robolectric's
        // temporary storage; otherwise setup stops with an exception.
        if (!root.getPath().contains("robolectric")) {
            throw new IllegalStateException("storage outside Robolectric's temp folder: " + root);
        }
        for (String dir : new String[]{"WhatsApp", "WhatsApp Business", "Imgstatus"}) {
            deleteTree(new File(root, dir));
        }
        // From here Environment.getExternalStorageDirectory returns root, so
        // Utils.getExternalMounts hands the scan this folder.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // AsyncTask work runs inline; its onPostExecute still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there; the delete below then removes the file, or does nothing for a missing path.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Writes a small PNG at the path under the storage root. */
    protected File image(String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are always a PNG whatever the extension, so a file named notes.txt holds
            // image data and is still judged by its name.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The storage permission, as the user grants it. */
    protected static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Launches Main_screen and answers its permission request as the phone does after a tap. */
    protected static Main_screen launch(boolean grant) {
        // setup takes the activity through create, start and resume, and during these steps
        // Main_screen asks for the storage permission.
        Main_screen main = Robolectric.buildActivity(Main_screen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Taking the dialog's intent off the started-activity queue means the next call returns
        // the activity that the scan starts.
        shadowOf(main).getNextStartedActivity(); // the permission dialog
        if (grant) {
            // The grant is recorded before the result is delivered, so permission checks made
            // inside the callback already see it.
            grant();
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Robolectric does not answer permission requests by itself, so the result is delivered by
        // calling the callback directly.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
        return main;
    }

    /** Scans and opens the folder list that the scan starts. */
    protected static ActivityController<ListActivity_images> scanToList() {
        Intent next = shadowOf(launch(true)).getNextStartedActivity();
        return Robolectric.buildActivity(ListActivity_images.class, next).setup();
    }

    /** How many files under the folder this process holds open, read from /proc/self/fd. */
    protected static int openFilesUnder(String folder) throws IOException {
        String prefix = new File(folder).getCanonicalPath();
        int open = 0;
        // Each entry is a link named by descriptor number whose canonical path is the open file,
        // so comparing it with the canonical folder prefix counts the files opened under that
        // folder.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            if (descriptor.getCanonicalPath().startsWith(prefix)) {
                open++;
            }
        }
        return open;
    }

    /** The view with the id in the tile at the position. */
    protected static View tile(RecyclerView grid, int position, int id) {
        // The tile must already be laid out: findViewHolderForAdapterPosition returns null
        // otherwise, and this line throws NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
