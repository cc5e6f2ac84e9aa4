/*
 * Exercises ListActivity_images after a real scan: its folder tiles and their counts, select all
 * and deselect all, opening a folder, deleting everything selected and restoring everything into
 * Main_screen.RESTORE_DIR. The fixture puts one image in the WhatsApp folder and two in WhatsApp
 * Business, so folder order and counts can be told apart.
 */
package statusapp.com.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The folder list, delete all and restore all. */
public class FolderListTest extends AppHarness {
    private File a, b, c;

    private ListActivity_images twoFolders() throws Exception {
        a = image("WhatsApp/Media/.Statuses/a.jpg");
        b = image("WhatsApp Business/Media/.Statuses/b.jpg");
        c = image("WhatsApp Business/Media/.Statuses/c.png");
        return scanToList().get();
    }

    private static String count(RecyclerView grid, int position) {
        return ((TextView) tile(grid, position, R.id.folder_count)).getText().toString();
    }

    @Test
    public void tilesLargestFirstSelectAllAndOpenFolder() throws Exception {
        ListActivity_images list = twoFolders();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 0 holds WhatsApp Business with two files and position 1 holds WhatsApp with
        // one, so tiles are ordered by file count, largest first.
        assertEquals("2 Files", count(grid, 0));
        assertEquals("1 Files", count(grid, 1));

        list.findViewById(R.id.select_all_btn).performClick();
        idle();
        // Select all shows the action bar and a check mark on each tile; deselect all hides both
        // again.
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.VISIBLE, tile(grid, 1, R.id.check_img).getVisibility());
        list.findViewById(R.id.deselect_all_btn).performClick();
        idle();
        assertEquals(View.GONE, list.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.GONE, tile(grid, 1, R.id.check_img).getVisibility());

        // Tapping tile 1, the single-file WhatsApp folder, starts FolderActivity with the tile's
        // position in the position extra.
        tile(grid, 1, R.id.image).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void deleteAllRemovesEveryFolder() throws Exception {
        ListActivity_images list = twoFolders();
        c.delete(); // gone since the scan: not counted as deleted
        list.findViewById(R.id.select_all_btn).performClick();
        list.findViewById(R.id.delete_btn).performClick();
        idle();
        assertFalse(a.exists() || b.exists());
        // Only the two files still present are counted, so the toast says 2 although three were
        // scanned.
        assertEquals("2 file(s) deleted", ShadowToast.getTextOfLatestToast());
        // Both folder tiles go, even though c was removed outside the app.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void restoreAllCopiesUnderOwnNamesAndCountsEachRestore() throws Exception {
        ListActivity_images list = twoFolders();
        // No selection is made first, and restore still copies every scanned file.
        list.findViewById(R.id.restore_btn).performClick();
        idle();
        for (File source : new File[]{a, b, c}) {
            assertTrue(new File(Main_screen.RESTORE_DIR + source.getName()).exists());
        }
        assertEquals("Restore 3 file(s) to " + Main_screen.RESTORE_DIR + "\n    0 error(s)",
                ShadowToast.getTextOfLatestToast());
        // No descriptor under RESTORE_DIR stays open after the copy, so every stream the restore
        // opened has been closed.
        assertEquals(0, openFilesUnder(Main_screen.RESTORE_DIR));

        // A source gone since the scan is an error, and the counts start again.
        c.delete();
        list.findViewById(R.id.restore_btn).performClick();
        idle();
        // a and b are restored again over their first copies and still count, while c counts as
        // one error.
        assertEquals("Restore 2 file(s) to " + Main_screen.RESTORE_DIR + "\n    1 error(s)",
                ShadowToast.getTextOfLatestToast());
    }
}
