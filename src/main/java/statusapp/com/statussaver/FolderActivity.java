/*
 * Displays one scanned list of media paths as a two-column grid, lets the user tick items, and
 * then deletes them or copies them to a restore directory. onCreate wraps each path from
 * Scanner.image_path in an ImageObject. Taps in the adapter and the select-all and deselect-all
 * buttons keep selected_path and selected_position in step with the ticks. Deleting removes the
 * files and their grid entries and remembers the paths, which onBackPressed hands to other screens
 * through a local broadcast. Restoring first shows a loaded interstitial ad and starts the
 * background copy when the ad is dismissed, or starts the copy at once when no ad is loaded.
 */
package statusapp.com.statussaver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import statusapp.com.statussaver.Fragments.MainActivityStatuses;

/**
 * Shows the first scanned list from Scanner.image_path as a grid, lets the user select items, and
 * either deletes them or copies them into Main_screen.RESTORE_DIR.
 */
public class FolderActivity extends AppCompatActivity {
    private Toolbar toolbar;

    private boolean clicked = false;
    private int count_copied = 0, count_error = 0;
    /**
     * Holds the same list object as Scanner.image_path.get(0), not a copy, so the removals in
     * deleteAll also shrink the scanner's list. Adapter clicks read paths from it by position, so
     * it must stay index-aligned with images.
     */
    private ArrayList<String> folder = new ArrayList<>();
    private int folder_size = 0;
    private ArrayList<ImageObject> images = new ArrayList<>();
    private int progress = 0;
    private SimpleStringRecyclerViewAdapter rec_adapter;
    private RecyclerView recyclerView;
    /**
     * Paths deleted during this visit, gathered across every delete and sent back in
     * onBackPressed.
     */
    private ArrayList<String> saved_selected_path = new ArrayList<>();
    /**
     * Paths and grid positions of ticked items are kept as parallel lists: each tick adds one
     * entry to each list, and each untick removes one from each.
     */
    private ArrayList<String> selected_path = new ArrayList<>();
    private ArrayList<Integer> selected_position = new ArrayList<>();
    private String folder_name;

    private LinearLayout back_btn, select_all_btn, deselect_all_btn;

    private RelativeLayout loading_panel, btn_layout;
    ImageView delete_btn, restore_btn;
    AppBarLayout saveappbarlayout;
    Dialog dialog;

    private ProgressBar progressBar;
    private LinearLayout loading_layout;
    private InterstitialAd interstitialAd;
    private boolean isAdLoaded = false;
    private final String TAG = FolderActivity.class.getSimpleName();
    /**
     * Set to 2 by the restore button so that dismissing the interstitial starts the copy. It stays
     * 2 afterwards.
     */
    int loadScreen = 0;
    @Override
    public void onBackPressed() {
        if (!clicked) {
            selected_path.clear();
        }
        // Receivers registered with LocalBroadcastManager for "Deleted Paths" get every path
        // deleted here, along with folder_name.
        Intent intent = new Intent("Deleted Paths");
        intent.putExtra("Deleted List", this.saved_selected_path);
        intent.putExtra("folder_name", this.folder_name);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
        super.onBackPressed();

    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_activity_newimg);
        loadInterstitial();

        saveappbarlayout = findViewById(R.id.saveappbarlayout);
        delete_btn = findViewById(R.id.delete_btn);
        restore_btn = findViewById(R.id.restore_btn);
        btn_layout = findViewById(R.id.appbarc);
        btn_layout.setVisibility(View.GONE);
        saveappbarlayout.setExpanded(false, true);
        loading_panel = findViewById(R.id.loadingPanel);
        select_all_btn = findViewById(R.id.select_all_btn);
        deselect_all_btn = findViewById(R.id.deselect_all_btn);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // When there is no scanned list yet, folder keeps its empty initial value, so the grid
        // stays empty and only the loading panel shows.
        if(Scanner.image_path.size()!=0 ){
            folder = Scanner.image_path.get(0);
            loading_panel.setVisibility(View.GONE);
            select_all_btn.setVisibility(View.VISIBLE);
            deselect_all_btn.setVisibility(View.VISIBLE);
        }else {
            loading_panel.setVisibility(View.VISIBLE);
            select_all_btn.setVisibility(View.GONE);
            deselect_all_btn.setVisibility(View.GONE);
        }


        /* Converting folder to an ArrayList of ImageObjects */
        for (String s : folder) {
            ImageObject imageObject = new ImageObject(s, false);
            images.add(imageObject);
        }
        rec_adapter = new SimpleStringRecyclerViewAdapter(this, images);
        folder_size = images.size();
        recyclerView.setAdapter(rec_adapter);
        select_all_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both lists are rebuilt from scratch so they hold every index exactly once, in
                // ascending order, matching images.
                selected_path.clear();
                selected_position.clear();
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setCheck(true);
                    selected_path.add(images.get(i).getPath());
                    selected_position.add(i);
                }
                rec_adapter.setItems(images);
                saveappbarlayout.setExpanded(true, true);
                btn_layout.setVisibility(View.VISIBLE);
            }
        });

        deselect_all_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selected_path.clear();
                selected_position.clear();

                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setCheck(false);
                }

                rec_adapter.setItems(images);
                saveappbarlayout.setExpanded(false, true);
                btn_layout.setVisibility(View.GONE);
            }
        });
        delete_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirming "Yes" is wired to the negative button and is the only choice that
                // calls deleteAll. "No" just dismisses the dialog.
                new AlertDialog.Builder(FolderActivity.this).setMessage("Are you sure to delete?")
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAll();
                            }
                        })
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        } );
        restore_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks restore as pending so that onInterstitialDismissed knows to start the copy
                // once the ad closes.
                loadScreen=2;
                if (isAdLoaded) {
                    showinterstitialfb();
                }else {
                    new RestoreBackground().execute();
                }
            }
        } );

    }
    private void deleteAll(){
        // Each removal from images shifts later items down by one. So positions are sorted first,
        // and the k-th removed position is reduced by k, the number already removed. For ticked
        // positions 2 and 5, index 2 is removed first and then index 5 - 1 = 4.
        Collections.sort(selected_position);
        int shift = 0;
        for (String path : selected_path) {
            File file = new File(path);
            file.delete();
            // The scan broadcast on the deleted path lets the media store drop its entry for that
            // file.
            FolderActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            folder.remove(path);
            int position = selected_position.get(shift);
            images.remove(position-shift);
            saved_selected_path.add(path);
            shift++;
        }
        rec_adapter.setItems(images);
        // shift ends equal to the number of paths processed, which is the count shown.
        Toast.makeText(this, shift + " file(s) deleted", Toast.LENGTH_SHORT).show();
        selected_position.clear();
        selected_path.clear();
        btn_layout.setVisibility(View.GONE);
    }
    /** Loading FB Interstitial Ads */
    private void loadInterstitial(){
        interstitialAd = new InterstitialAd(this, getString(R.string.fbinterad));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The copy starts only after the ad closes, and only when the restore button asked
                // for it.
                if (loadScreen==2){
                    new RestoreBackground().execute();
                }


                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                isAdLoaded = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // isAdLoaded mirrors these callbacks and lets the restore button choose between
                // showing the ad and copying at once.
                isAdLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
            }
        });

        // load the ad
        interstitialAd.loadAd();
    }

    private void showinterstitialfb(){
        // The library's own loaded state is checked as well. loadAd is called only from onCreate,
        // so once isAdLoaded is cleared here, later restores copy directly.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            isAdLoaded=false;
        }
    }

    public class SimpleStringRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context mContext;
        private List<ImageObject> mValues;
        private int mBackground;
        private final TypedValue mTypedValue = new TypedValue();

        public SimpleStringRecyclerViewAdapter(Context context, List<ImageObject> items) {
            this.mValues = items;
            this.mContext = context;
        }

        /**
         * Every caller passes images, the same list object the adapter was built with, so this
         * mostly triggers a full redraw.
         */
        public void setItems(List<ImageObject> items) {
            this.mValues = items;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            // Returns 0 instead of failing when mValues is null.
            try {
                return this.mValues.size();
            } catch (NullPointerException e) {
                return 0;
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            // Checked items get the check icon and a translucent tint (alpha 65 of 255). An alpha
            // of 0 clears the tint on recycled views.
            if (images.get(position).isCheck()) {
                holder.check_img.setVisibility(View.VISIBLE);
                holder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
            } else {
                holder.check_img.setVisibility(View.GONE);
                holder.mImageView.setColorFilter(Color.argb(0, 0, 0, 0));
            }

            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Toggles the tapped item. Its path is read from folder at the same index,
                    // which relies on folder and images staying aligned.
                    if (!mValues.get(position).isCheck()) {
                        mValues.get(position).setCheck(true);
                        holder.check_img.setVisibility(View.VISIBLE);
                        holder.mImageView.setColorFilter(Color.argb(65, 64, 66, 1));
                        selected_path.add(folder.get(position));
                        selected_position.add(position);
                        if (selected_path.size() != 0) {
                            btn_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The button bar is hidden first and shown again below only if other items
                        // are still ticked.
                        btn_layout.setVisibility(View.GONE);
                        mValues.get(position).setCheck(false);
                        holder.check_img.setVisibility(View.GONE);
                        holder.mImageView.setColorFilter(Color.argb(0, 0, 0, 0));
                        selected_path.remove(folder.get(position));
                        // Boxing the int makes remove drop the matching value rather than the
                        // element at that index, which remove(position) would do.
                        selected_position.remove(Integer.valueOf(position));
                        if (selected_path.size() != 0) {
                            btn_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Glide loads the file path asynchronously, shows the placeholder in the meantime, and
            // fits the image inside the cell.
            Glide.with(holder.mImageView.getContext()).load(mValues.get(position).getPath()).placeholder(R.drawable.logomain2).fitCenter().into(holder.mImageView);
        }

        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image, viewGroup, false);
            return new ViewHolder(v);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ImageView check_img;
            public final LinearLayout des_layout;
            public final ImageView mImageView;
            public String mBoundString;
            public final View mView;

            public ViewHolder(View view) {
                super(view);
                this.mView = view;
                this.mImageView = view.findViewById(R.id.image);
                this.des_layout = view.findViewById(R.id.des_layout);
                // The description area and check icon start hidden; onBindViewHolder shows the
                // icon for checked items.
                this.des_layout.setVisibility(View.GONE);
                this.check_img = view.findViewById(R.id.check_img);
                this.check_img.setVisibility(View.GONE);
            }

            public String toString() {
                return super.toString();
            }
        }
    }


    private class RestoreBackground extends AsyncTask<Void, Void, Void> {
        // Taken on the UI thread, where taps and back change selected_path while the copy runs.
        private final ArrayList<String> paths = new ArrayList<>(selected_path);

        @Override
        protected Void doInBackground(Void... voids) {
            // Reset on each run because onPostExecute reads the count for the toast and the
            // follow-up dialog.
            count_copied = 0;
            for (int i = 0; i < paths.size(); i++) {

                File sourceFile = new File(paths.get(i));
                File directory = new File(Main_screen.RESTORE_DIR);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // The copy keeps the source file's name.
                File destinationFile = new File(Main_screen.RESTORE_DIR + sourceFile.getName());
                // The destination is built by string concatenation, so RESTORE_DIR must end with a
                // separator. An existing file with the same name is overwritten, because
                // FileOutputStream truncates it.
                try {
                    copy(sourceFile, destinationFile);
                    // A failed copy is caught and skipped, so count_copied counts only successes
                    // and the loop moves on to the next path.
                    count_copied++;
                } catch (Exception ex) {
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Toast.makeText(FolderActivity.this, count_copied+" Status Saved ", Toast.LENGTH_SHORT).show();
            // The selection and all ticks are cleared after every run, whether copies succeeded or
            // not.
            selected_path.clear();
            selected_position.clear();
            btn_layout.setVisibility(View.GONE);
            for (int i = 0; i < images.size(); i++) {
                images.get(i).setCheck(false);
            }
            rec_adapter.setItems(images);

            if (count_copied > 0) {
                // The offer to view saved items appears one second later, and only if at least one
                // copy succeeded; "View" opens MainActivityStatuses.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new android.app.AlertDialog.Builder(FolderActivity.this).setMessage("View saved status?")
                                .setPositiveButton("View", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(FolderActivity.this, MainActivityStatuses.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }
                }, 1000);
            }
        }
        protected void onProgressUpdate(Void[] progress) {
            super.onProgressUpdate(progress);
        }
    }




    public void copy(File src, File dst) throws IOException {
        // Directories go through copyDirectory, which calls back into copy for each child, so
        // nested folders are copied at any depth.
        if (src.isDirectory()) {
            copyDirectory(src, dst);
        } else {
            copyFile(src, dst);
        }
    }

    private void copyDirectory(File src, File dst) throws IOException {

        if (!dst.exists()) {
            // mkdir creates only the last level, so the parent of dst must already exist.
            // RestoreBackground creates RESTORE_DIR, and the recursion creates each level before
            // its children.
            dst.mkdir();
        }

        for (String file : src.list()) {
            File src1 = new File(src, file);
            File dst1 = new File(dst, file);
            copy(src1, dst1);
        }
    }

    /**
     * Copies in 1 KB chunks and then asks the media scanner to index dst. Both files are closed on
     * return. Errors reach the caller.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(dst)) {

            byte[] buffer = new byte[1024]; // 1KB buffer

            while (true) {
                int readCount = fis.read(buffer);
                // With a non-empty buffer, read returns -1 at end of file and never 0, so the loop
                // stops only at the end.
                if (readCount <= 0) {
                    break;
                }

                fos.write(buffer, 0, readCount);
            }
            // Sent inside the try, before the streams close, so it runs only when the whole copy
            // succeeded.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
        }
    }
}
