/*
 * Covers FolderActivity, the grid of statuses, reached as a user reaches it: a scan, the folder
 * list and a tap on a tile. Tapping a tile toggles its check mark and the appbarc selection bar.
 * Delete asks first, then removes the selected files and updates the grid and later the folder
 * list. Restore copies the selected files into Main_screen.RESTORE_DIR, shows a toast with the
 * number of successful copies and, after a delay, offers to open the saved statuses screen.
 * Without a scan the grid shows only its loading panel.
 */
package statusapp.com.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import statusapp.com.statussaver.Fragments.MainActivityStatuses;

/** The status grid, delete selected and save selected. */
public class StatusGridTest extends AppHarness {
    private File a, b;

    /** Scans two statuses, opens the folder list and taps its tile, as the user does. */
    private FolderActivity openGrid(ActivityController<ListActivity_images> list) {
        RecyclerView tiles = list.get().findViewById(R.id.recyclerview);
        tile(tiles, 0, R.id.image).performClick();
        // The tapped tile's intent carries the folder position that FolderActivity is built from
        // below.
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        // The list is paused as FolderActivity covers it, so a later resume plays out the return
        // to it.
        list.pause();
        return Robolectric.buildActivity(FolderActivity.class, next).setup().get();
    }

    private ActivityController<ListActivity_images> scanTwo() throws Exception {
        a = image("WhatsApp/Media/.Statuses/a.jpg");
        b = image("WhatsApp/Media/.Statuses/b.jpg");
        return scanToList();
    }

    private static RecyclerView grid(FolderActivity folder) {
        return folder.findViewById(R.id.recyclerview);
    }

    @Test
    public void tapSelectsAndUnselects() throws Exception {
        FolderActivity folder = openGrid(scanTwo());
        assertEquals(2, grid(folder).getAdapter().getItemCount());
        // With scanned data present, the loading panel is hidden.
        assertEquals(View.GONE, folder.findViewById(R.id.loadingPanel).getVisibility());
        tile(grid(folder), 0, R.id.image).performClick();
        assertEquals(View.VISIBLE, tile(grid(folder), 0, R.id.check_img).getVisibility());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.appbarc).getVisibility());
        tile(grid(folder), 0, R.id.image).performClick();
        // The second tap clears the only selection, so the bar hides along with the check mark.
        assertEquals(View.GONE, tile(grid(folder), 0, R.id.check_img).getVisibility());
        assertEquals(View.GONE, folder.findViewById(R.id.appbarc).getVisibility());
    }

    @Test
    public void nothingScannedShowsTheLoadingPanel() {
        // The granted scan finds no statuses, and FolderActivity is built without the folder
        // list's intent.
        launch(true);
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class).setup().get();
        assertEquals(View.VISIBLE, folder.findViewById(R.id.loadingPanel).getVisibility());
        assertEquals(View.GONE, folder.findViewById(R.id.select_all_btn).getVisibility());
    }

    @Test
    public void deleteSelectedAfterYesAndBackUpdatesTheFolderList() throws Exception {
        // c stays unselected, so it must survive the delete and remain the grid's only tile.
        File c = image("WhatsApp Business/Media/.Statuses/c.jpg");
        ActivityController<ListActivity_images> list = scanTwo();
        FolderActivity folder = openGrid(list);
        // Paths are listed in reverse order: b.jpg, a.jpg, then c.jpg of the other folder.
        tile(grid(folder), 0, R.id.image).performClick();
        tile(grid(folder), 1, R.id.image).performClick();
        folder.findViewById(R.id.delete_btn).performClick();
        // The question appears in an androidx AlertDialog, not the platform dialog used for the
        // later offer.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that deletes, as the checks below show.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals("2 file(s) deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(folder).getAdapter().getItemCount());

        folder.onBackPressed();
        idle();
        // Resuming the list after back is what brings its tiles up to date.
        list.resume();
        idle();
        // The emptied folder's tile goes; the other keeps its own count.
        RecyclerView tiles = list.get().findViewById(R.id.recyclerview);
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertEquals("1 Files", ((TextView) tile(tiles, 0, R.id.folder_count)).getText().toString());
        // image_path shrank too: the remaining folder's list holds only c.
        assertEquals(1, ListActivity_images.image_path.get(0).size());
    }

    @Test
    public void saveSelectedRunsAtOnceWithoutAdAndOffersTheSavedScreen() throws Exception {
        FolderActivity folder = openGrid(scanTwo());
        folder.findViewById(R.id.select_all_btn).performClick();
        // The ad SDK loads nothing here, so the copy starts at once.
        folder.findViewById(R.id.restore_btn).performClick();
        idle();
        assertTrue(new File(Main_screen.RESTORE_DIR + "a.jpg").exists());
        assertTrue(new File(Main_screen.RESTORE_DIR + "b.jpg").exists());
        // The toast counts the copies made, and its text ends with a space.
        assertEquals("2 Status Saved ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, folder.findViewById(R.id.appbarc).getVisibility());

        // The offer dialog is posted with a delay, so the looper is run one second ahead to show
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog view = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("View saved status?", shadowOf(view).getMessage().toString());
        view.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivityStatuses.class.getName(),
                shadowOf(folder).getNextStartedActivity().getComponent().getClassName());

        // With the selection cleared, deleting a.jpg drops its own tile: b.jpg is left to save.
        tile(grid(folder), 1, R.id.image).performClick();
        folder.findViewById(R.id.delete_btn).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        folder.findViewById(R.id.select_all_btn).performClick();
        folder.findViewById(R.id.restore_btn).performClick();
        idle();
        assertEquals("1 Status Saved ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCopyIsNotCountedAsSaved() throws Exception {
        FolderActivity folder = openGrid(scanTwo());
        // a.jpg is removed after the scan, so copying tile 1 fails.
        a.delete();
        tile(grid(folder), 1, R.id.image).performClick();
        folder.findViewById(R.id.restore_btn).performClick();
        idle();
        // A failed copy is not counted, and with nothing saved no offer dialog follows, even after
        // the delay.
        assertEquals("0 Status Saved ", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
