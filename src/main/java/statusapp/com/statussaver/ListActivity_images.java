/*
 * Shows the status image folders found by Scanner as a two-column grid of tiles and lets the user
 * delete or copy all of them at once. onResume rebuilds three parallel lists from
 * Scanner.folderImage: image_path holds each folder's image list, thumbnail_list that folder's
 * first image and folder that image's file name, all at matching indexes and ordered by folder
 * size, largest first. The adapter reads thumbnail_list for pictures and image_path for counts, so
 * the two must stay aligned. Paths that other screens broadcast as deleted are gathered by the
 * receiver and pruned on the next resume. Restore copies every listed file into
 * Main_screen.RESTORE_DIR on a background task.
 */
package statusapp.com.statussaver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ListActivity_images   extends AppCompatActivity {

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    private LinearLayout select_all_btn;
    private LinearLayout deselect_all_btn;
    private LinearLayout delete_btn;
    private LinearLayout restore_btn;
    private LinearLayout back_btn;
    private LinearLayout btn_layout;
    private RecyclerView recyclerView;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    /**
     * Static and public, so it can be read without this activity. Per tile, it holds the file name
     * of that folder's first remaining image, not the folder's own name; "/x/.Statuses/a.jpg"
     * yields "a.jpg".
     */
    public static ArrayList<String> folder = new ArrayList<String>();
    /**
     * Written by RestoreBackground on its worker thread and read in its onPostExecute, which
     * AsyncTask runs after the work is done.
     */
    private int count_copied = 0;
    private int count_error = 0;
    /**
     * Grows for the life of the activity and is never cleared, so each resume removes all of these
     * paths from the folder lists again.
     */
    private ArrayList<String> deleted_images = new ArrayList<>();
    private ArrayList<String> image_full_list = new ArrayList<>();
    /**
     * Index i matches tile i in thumbnail_list. The inner lists are the same objects held in
     * Scanner.folderImage, so removing a path here also changes Scanner's map.
     */
    public static ArrayList<ArrayList<String>> image_path = new ArrayList<ArrayList<String>>();
    private HashMap<String,ArrayList<String>> folderImage = new HashMap<>();
    /**
     * onBindViewHolder sets the count and the selection overlay only while this is 0; onResume
     * resets it to 0.
     */
    private int position_a = 0;
    private int progress = 0;
    /**
     * Adds every path from the "Deleted List" extra of a local "Deleted Paths" broadcast. The grid
     * is not redrawn here; the paths take effect when onResume next rebuilds the lists.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deleted_images.addAll(intent.getStringArrayListExtra("Deleted List"));
        }
    };
    /**
     * One flag for the whole grid: select all sets it, deselect all clears it, and every tile
     * reads it when bound.
     */
    private boolean selected = false;
    private int size = 0;
    private String selected_folder;
    private ArrayList<String> thumbnail_list = new ArrayList<>();
    private RelativeLayout layout_ads_main_screen;
    private LinearLayout loading_layout;
    private boolean isAdLoaded = false;

    private Toolbar toolbar;
    private InterstitialAd mInterstitialAd;
    /**
     * Chooses what onAdClosed does after an interstitial: 1 deletes everything, 2 starts a
     * restore, any other value adds nothing.
     */
    int loadScreen = 0;
    /**
     * Only binds views and hides btn_layout. The adapter and click listeners are attached in
     * onResume, because the lists they use are rebuilt there.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        select_all_btn  = findViewById(R.id.select_all_btn);
        deselect_all_btn  = findViewById(R.id.deselect_all_btn);
        btn_layout  = findViewById(R.id.btn_layout);
        delete_btn  = findViewById(R.id.delete_btn);
        restore_btn  = findViewById(R.id.restore_btn);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        // Stays hidden until select all; deselect all and a finished restore hide it again.
        btn_layout.setVisibility(View.GONE);

    }


    /**
     * Creates the interstitial and starts its first load. The listener keeps isAdLoaded current
     * and, on close, preloads the next ad before running the action chosen by loadScreen.
     */
    private void initAd(){
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_ad_interstitial_id));

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int n){
                super.onAdFailedToLoad(n);
                isAdLoaded = false;
            }
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                isAdLoaded = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The next ad is requested before the deletion or restore runs, so it can be
                // loading meanwhile.
                requestNewInterstitial();
                if(loadScreen==1){
                    deleteAll();
                }else if(loadScreen==2){
                    new RestoreBackground().execute();
                }
            }
        });
        requestNewInterstitial();
    }

    /**
     * Needs mInterstitialAd to exist; initAd creates it before its own call.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing when no ad exists or none has loaded yet; then onAdClosed never fires and the
     * loadScreen action does not run either.
     */
    public void displayInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(ListActivity_images.this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            position_a = 0;

            // Stays registered until onDestroy, so deletions broadcast while another screen is in
            // front are still collected.
            LocalBroadcastManager.getInstance(ListActivity_images.this).registerReceiver(receiver, new IntentFilter("Deleted Paths"));
            // Image count passed by Scanner; 0 when the extra is absent.
            size = getIntent().getIntExtra("size", 0);

            // Takes Scanner's map itself, not a copy, so the lists below are the ones Scanner
            // filled.
            folderImage = Scanner.folderImage;

            // Clearing first makes each resume rebuild the three lists from scratch instead of
            // appending to them.
            folder.clear();
            image_path.clear();
            thumbnail_list.clear();

            // HashMap order is arbitrary, which the sort below replaces with a size order.
            for (String key: folderImage.keySet()) {
                if (folderImage.get(key).size() > 0) {
                    image_path.add(folderImage.get(key));
                }
            }

            // Largest folder first: for sizes 3 and 7 compare returns 7 - 3 = 4, so the 7-image
            // folder comes first. Sorting happens before deleted paths are pruned, so the order
            // reflects counts before pruning.
            Collections.sort(image_path, new Comparator<ArrayList<String>>() {
                @Override
                public int compare(ArrayList<String> o1, ArrayList<String> o2) {
                    return o2.size() - o1.size();
                }
            });

            // An explicit Iterator lets emptied folders be removed while looping.
            for (Iterator<ArrayList<String>> it = image_path.iterator(); it.hasNext(); ) {
                ArrayList<String> f = it.next();

                try {
                    // List.remove(Object) drops the first equal entry and ignores paths this
                    // folder does not hold.
                    for (String test : deleted_images) {
                        f.remove(test);
                    }
                    if(f.size()>0){
                        String img = f.get(0);
                        thumbnail_list.add(img);
                        // The last piece after "/" gives the length to cut from the end:
                        // "/s/.Statuses/a.jpg" has last piece "a.jpg" of length 5, so the
                        // substring starting 5 from the end is "a.jpg".
                        String temp_array[] = img.split("/");
                        folder.add(img.substring(img.length() - temp_array[temp_array.length - 1].length()));
                    } else {
                        // A folder emptied by deletions loses its tile, so image_path keeps lining
                        // up with thumbnail_list.
                        it.remove();
                    }

                } catch (Exception e) {

                }
            }
            // Each resume gets a new adapter wrapping thumbnail_list itself, so later clears of
            // that list show once the adapter is notified.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            rec_adapter = new SimpleStringRecyclerViewAdapter(ListActivity_images.this,thumbnail_list);
            recyclerView.setAdapter(rec_adapter);
            select_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Select all does not mark tiles one by one; it sets the shared flag and
                    // rebinds every tile.
                    selected = true;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(View.VISIBLE);
                }
            });
            deselect_all_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = false;
                    rec_adapter.notifyDataSetChanged();
                    btn_layout.setVisibility(View.GONE);
                }
            });
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls deleteAll directly rather than going through the interstitial and
                    // loadScreen.
                    deleteAll();
                }
            });
            restore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new task each time, since an AsyncTask instance runs only once; its
                    // snapshot of image_path is taken here, on construction.
                    new RestoreBackground().execute();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files of every folder in image_path, then empties all three lists, so the grid
     * stays empty until the next resume. i counts only the files that delete() removed.
     */
    private void deleteAll(){
        int i = 0;
        for (ArrayList<String> folder_images : image_path) {
            for (String temppath : folder_images) {
                File file1 = new File(temppath);
                if (file1.delete()) {
                    i++;
                }
                // The scan request is sent for every path, whether or not delete() succeeded, so
                // the media scanner rechecks each one.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(temppath))));
            }
        }
        folder.clear();
        image_path.clear();
        thumbnail_list.clear();
        // Reports only the successful deletions, e.g. "3 file(s) deleted" when 3 of 4 files went.
        Toast.makeText(ListActivity_images.this, i+" file(s) deleted", Toast.LENGTH_SHORT).show();
        // thumbnail_list is now empty, so getItemCount returns 0 and the grid clears.
        rec_adapter.notifyDataSetChanged();

    }


    /**
     * Binds tile i to mValues[i] for the picture and image_path[i] for the count, so it relies on
     * both lists having the same length; getItemCount uses mValues alone.
     */
    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int mBackground;
        private List<String> mValues;
        private final TypedValue mTypedValue = new TypedValue();
        private final Context mContext;

        public SimpleStringRecyclerViewAdapter(Context context, List<String> items) {
            mValues = items;
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // A null list gives 0 tiles instead of an exception.
            try {
                return mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates this ViewHolder.
            final ViewHolder viewHolder = (ViewHolder) holder;
            if (image_path.get(position).size() != 0 && position_a == 0) {
                viewHolder.countTextView.setText(image_path.get(position).size() + " Files");
                if (selected){
                    viewHolder.check_img.setVisibility(View.VISIBLE);
                    // Alpha 65 of 255 lays a partly transparent tint over the picture; the other
                    // branch sets alpha 0, so a recycled view loses a tint left from an earlier
                    // bind.
                    viewHolder.mImageView.setColorFilter(Color.argb(65,64,66,1));
                } else{
                    viewHolder.check_img.setVisibility(View.GONE);
                    viewHolder.mImageView.setColorFilter(Color.argb(0,0,0,0));
                }
            }
            // position is captured at bind time and sent as the "position" extra, an index into
            // the static image_path; empty folders open nothing.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(ListActivity_images.this, FolderActivity.class);
                        if (image_path.get(position).size() != 0) {
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // Glide loads the folder's first image into the tile, showing logomain2 until it is
            // ready.
            Glide.with(viewHolder.mImageView.getContext())
                    .load(mValues.get(position))
                    .placeholder(R.drawable.logomain2)
                    .fitCenter()
                    .into(viewHolder.mImageView);
            // Set on every bind, whatever position_a is; a folder of 12 images shows "12 Files".
            viewHolder.countTextView.setText(image_path.get(position).size() + " Files");
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image, parent, false);
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }

        /**
         * check_img starts hidden; onBindViewHolder shows it while all tiles are selected.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final TextView countTextView;
            public final ImageView check_img;
            public String mBoundString;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.image);
                countTextView = view.findViewById(R.id.folder_count);
                check_img = view.findViewById(R.id.check_img);
                check_img.setVisibility(View.GONE);
            }

            @Override
            public String toString() {
                return super.toString() ;
            }
        }
    }

    /**
     * A directory goes to copyDirectory, which calls back here for each child, so a whole tree is
     * copied; anything else is copied as a single file.
     */
    public void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyFile(src, dst);
        }
    }

    /**
     * mkdir creates only the last level, so dst's parent must already exist for the children to be
     * written.
     */
    private void copyDirectory(File src, File dst) throws IOException {
        if (!dst.exists()) {
            dst.mkdir();
        }
        for (String file : src.list()) {
            File srcFile = new File(src, file);
            File dstFile = new File(dst, file);
            copy(srcFile, dstFile);
        }
    }

    /**
     * Copies in 1 KB chunks and stops at the first read of 0 or less. The media scan is sent only
     * after the whole file is written. Both files are closed on return. Errors reach the caller.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(src);
             FileOutputStream fileOutputStream = new FileOutputStream(dst)) {
            byte[] b = new byte[1024];
            while (true) {
                int read = fileInputStream.read(b);
                if (read > 0) {
                    fileOutputStream.write(b, 0, read);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
                    return;
                }
            }
        }
    }

    /**
     * Copies every file of every folder in image_path into Main_screen.RESTORE_DIR, naming each
     * copy after its source file.
     */
    private class RestoreBackground extends AsyncTask<Void,Void,Void>{
        // Taken on the UI thread, which may clear image_path while the copy runs.
        private final ArrayList<ArrayList<String>> folders = new ArrayList<>(image_path);

        /**
         * Runs off the UI thread and touches no views. The counters are reset first, so a second
         * restore reports only its own results.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            count_copied = 0;
            count_error = 0;
            for(int i= 0;i<folders.size();i++){
                ArrayList<String> image_list = folders.get(i);
                for(int j=0;j<image_list.size();j++){
                    File file = new File(image_list.get(j));
                    // Checked for every file; mkdirs also creates missing parents.
                    File output = new File(Main_screen.RESTORE_DIR);
                    if (!output.exists()) {
                        output.mkdirs();
                    }
                    // RESTORE_DIR ends with "/", so appending the source name directly gives e.g.
                    // RESTORE_DIR + "a.jpg".
                    File copied = new File(Main_screen.RESTORE_DIR + file.getName());
                    try {
                        // Any exception counts as one error, and the loop goes on with the next
                        // file.
                        copy(file, copied);
                        count_copied++;
                    } catch (Exception e) {
                        count_error++;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // 5 copies and 1 error read "Restore 5 file(s) to " followed by RESTORE_DIR, a line
            // break and "1 error(s)".
            Toast.makeText(ListActivity_images.this, String.format("Restore %1$s file(s) to %2$s error(s)", count_copied, Main_screen.RESTORE_DIR + "\n    " + count_error), Toast.LENGTH_SHORT).show();
            // selected keeps its value, so tiles keep their check marks after the buttons hide.
            btn_layout.setVisibility(View.GONE);
            // A restore does not change the lists, so this redraws the same tiles.
            rec_adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    private void showGBannerAds(ViewGroup parent){

    }
}
