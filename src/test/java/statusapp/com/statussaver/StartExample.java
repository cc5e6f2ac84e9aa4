/*
 * Runs the same start as the other tests but prints what ListActivity_images shows instead of
 * asserting on it: the size extra, the number of tiles, and each tile's first path and count
 * label.
 */
package statusapp.com.statussaver;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/**
 * The start: two status images on the phone's storage, the app launched, the storage permission
 * granted, and what the folder list that the scan opens shows. Kept out of the test run by its
 * name; README gives the command.
 */
public class StartExample extends AppHarness {
    @Test
    public void start() throws Exception {
        image("WhatsApp/Media/.Statuses/first.jpg");
        image("WhatsApp/Media/.Statuses/second.png");
        ListActivity_images list = scanToList().get();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        System.out.println("Scan opened " + list.getClass().getSimpleName() + " with size "
                + list.getIntent().getIntExtra("size", -1) + "; " + grid.getAdapter().getItemCount() + " tile(s):");
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView count = (TextView) tile(grid, i, R.id.folder_count);
            // image_path holds one path list per folder in tile order, so entry i names a file of
            // tile i.
            System.out.println("  " + ListActivity_images.image_path.get(i).get(0) + "  [" + count.getText() + "]");
        }
    }
}
