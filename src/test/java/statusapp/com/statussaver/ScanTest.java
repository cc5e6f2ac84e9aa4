/*
 * Follows Main_screen's scan after the permission answer. Only image files inside a .Statuses
 * folder are collected into Scanner.folderImage, keyed by folder, and ListActivity_images is
 * started with their count in the size extra. A denial starts nothing. convertStorage is checked
 * on its own.
 */
package statusapp.com.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;

/** Start and scan. */
public class ScanTest extends AppHarness {
    @Test
    public void grantScansOnlyStatusImagesAndOpensTheFolderList() throws Exception {
        String first = image("WhatsApp/Media/.Statuses/a.jpg").getPath();
        String second = image("WhatsApp/Media/.Statuses/b.png").getPath();
        image("WhatsApp/Media/.Statuses/notes.txt");
        // notes.txt fails the name-based image test and c.jpg lies outside .Statuses, so neither
        // is collected.
        image("WhatsApp/Media/WhatsApp Images/c.jpg");

        // The scan runs twice in one test, while Scanner's static collections persist between
        // launches.
        for (int scan = 1; scan <= 2; scan++) {
            Intent next = shadowOf(launch(true)).getNextStartedActivity();
            assertEquals(ListActivity_images.class.getName(), next.getComponent().getClassName());
            assertEquals(2, next.getIntExtra("size", 0));
            assertEquals(1, Scanner.folderImage.size());
            // The key is the folder's path without a trailing separator.
            ArrayList<String> found = Scanner.folderImage.get(root + "/WhatsApp/Media/.Statuses");
            assertEquals(2, found.size());
            assertEquals(true, found.contains(first) && found.contains(second));
            // A second scan lists each status once.
            assertEquals(2, Scanner.thumbnail_list.size());
            assertEquals(View.GONE, Main_screen.progressBar.getVisibility());
        }
    }

    @Test
    public void denialScansNothing() throws Exception {
        image("WhatsApp/Media/.Statuses/a.jpg");
        assertNull(shadowOf(launch(false)).getNextStartedActivity());
    }

    @Test
    public void convertStorageUnits() {
        // 1536 bytes is 1536/1024 = 1.5 KB, and 157286400 is 150 x 1048576, shown as 150 MB with
        // no decimal, while KB and GB keep one decimal place.
        assertEquals("512 B", Scanner.convertStorage(512));
        assertEquals("1.5 KB", Scanner.convertStorage(1536));
        assertEquals("150 MB", Scanner.convertStorage(157286400));
        assertEquals("2.0 GB", Scanner.convertStorage(2L * 1073741824));
    }
}
