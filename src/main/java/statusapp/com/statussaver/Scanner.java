/*
 * Finds status images on external storage in the background and hands them to the image list
 * screen through static fields, shared by every Scanner instance and read by ListActivity_images.
 * onPreExecute shows Main_screen.progressBar and empties the four static collections,
 * doInBackground fills folderImage and thumbnail_list, and onPostExecute sorts thumbnail_list,
 * hides the bar and starts ListActivity_images with the image count. convertStorage turns the
 * summed byte total into a short size text for the progress log.
 */
package statusapp.com.statussaver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

/**
 * Walks the external mounts depth first. For every directory whose path contains "/.Statuses", it
 * records that directory's direct image children in folderImage, keyed by the directory path.
 * Opens ListActivity_images when done.
 */
public class Scanner extends AsyncTask<Void, HashMap<String,ArrayList<String>>, Void> {

    private ProgressDialog dialog;
    GridView listView;
    private ArrayList<String> deleted_images = new ArrayList<>();

    /**
     * Cleared when a scan starts, so a second scan does not list every status again.
     */
    public static ArrayList<String> thumbnail_list = new ArrayList<String>();
    /**
     * Maps a directory path to its direct image files. ListActivity_images takes this map by
     * reference and prunes its lists in place.
     */
    public static HashMap<String,ArrayList<String>> folderImage = new HashMap<String, ArrayList<String>>();
    public static ArrayList<String> folder = new ArrayList<String>();
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<>();
    /**
     * Number of images found; sent to ListActivity_images as the "size" extra.
     */
    int count = 0;
    /**
     * Bytes summed over every image found, shown only in the progress log.
     */
    long total_size = 0;
    private Activity activity;
    public Scanner(Activity activity){
        this.activity = activity;
        this.count = 0;
    }
    public Scanner(Activity activity,GridView gridView){
        this.activity = activity;
        this.listView = gridView;
        this.count = 0;
    }
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread and needs Main_screen.progressBar to be set before execute.
        Main_screen.progressBar.setVisibility(View.VISIBLE);
        thumbnail_list.clear();
        folderImage.clear();
        folder.clear();
        image_path.clear();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // An explicit stack instead of recursion keeps deep trees off the call stack; popping the
        // newest entry first makes the walk depth first.
        Stack<String> stack = new Stack<>();
        HashSet<String> extSdCards = Utils.getExternalMounts();
        String currentPath;
        // With no mounts found, the stack stays empty and the scan ends with nothing listed.
        if (extSdCards != null && extSdCards.size() > 0) {
            Iterator<String> it = extSdCards.iterator();
            while (it.hasNext()) {
                File[] mountFiles = new File(it.next()).listFiles();
                // The walk starts at each mount's top-level entries, not at the mount root itself.
                if (mountFiles != null && mountFiles.length >= 1) {
                    for (File file : mountFiles) {
                        stack.push(file.getAbsolutePath());
                    }
                }
            }
        }
        // depth-first walk collecting images found under "/.Statuses" folders
        while (!stack.isEmpty()) {
            currentPath = stack.pop();
            File currentFile = new File(currentPath);

            // Anything that is not a regular file is listed as a directory; listFiles returns null
            // for non-directories and unreadable ones, which the next check skips.
            if (!currentFile.isFile()) {
                File[] files = currentFile.listFiles();
                if (files != null && files.length >= 1) {
                    ArrayList<String> filePaths = new ArrayList<>();
                    for (File file1 : files) {
                        if (file1.isDirectory()) {
                            stack.push(file1.getAbsolutePath());
                        } else if(currentPath.contains("/.Statuses") && Utils.isImageFile(file1)){
                            Log.e("currentpath",""+currentPath);
                            Log.e("currentpath2",""+file1.getAbsolutePath());
                            thumbnail_list.add(file1.getAbsolutePath());
                            image_path.add(thumbnail_list);
                            filePaths.add(file1.getAbsolutePath());
                            total_size = total_size + file1.length();
                            count++;
                            Log.e("size",""+filePaths.size());
                        }
                    }
                    // Only folders with at least one image get a key; the same map object is
                    // published each time.
                    if (filePaths.size() > 0) {
                        folderImage.put(currentPath, filePaths);
                        publishProgress(folderImage);
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(HashMap<String,ArrayList<String>>... values) {
        super.onProgressUpdate(values);
        // Only logs the running totals, e.g. "3 Picture (2.5 MB)".
        if (count != 0) {
            Log.e("detect",""+count+" Picture ("+convertStorage(total_size)+")");
        } else{
            Log.e("no image ","found");

        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.e("size",""+thumbnail_list.size());
        // Reverse natural order sorts full paths by string, from the highest to the lowest.
        Collections.sort(thumbnail_list,Collections.<String>reverseOrder());
        Main_screen.progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(activity,ListActivity_images.class);
        intent.putExtra("size",count);
        activity.startActivity(intent);
    }

    /**
     * Picks the largest unit the value reaches, in steps of 1024, and drops the decimal above 100
     * units: 157286400 bytes is 150 MB, giving "150 MB", 102400 gives "100.0 KB", 1536 gives "1.5
     * KB" and 500 gives "500 B". GB always keeps one decimal, and the default locale sets the
     * number format.
     */
    public static String convertStorage(long j) {
        String str = "%.1f GB";
        if (j >= 1073741824) {
            return String.format(str, j / 1073741824.0f);
        } else if (j >= 1048576) {
            float f = j / 1048576.0f;
            if (f > 100.0f) {
                str = "%.0f MB";
            } else {
                str = "%.1f MB";
            }
            return String.format(str, f);
        } else if (j >= 1024) {
            float f = j / 1024.0f;
            if (f > 100.0f) {
                str = "%.0f KB";
            } else {
                str = "%.1f KB";
            }
            return String.format(str, f);
        } else {
            return String.format("%d B", j);
        }
    }


    /**
     * A click listener that ignores every click.
     */
    class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }
}
