/*
 * Covers MainActivityStatuses over the Imgstatus folder: it lists the folder's images or shows an
 * empty design, asks for the storage permission when it is missing, and lists the images once it
 * is granted. A tapped image opens ViewImage. ViewImage must share the file as a content URI of
 * the app's provider through both its button and its menu, and must leave the file's bytes
 * untouched. SavedView only has to show its layout.
 */
package statusapp.com.statussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import statusapp.com.statussaver.Activitics.SavedView;
import statusapp.com.statussaver.Adapter.DrawAdapterKt;
import statusapp.com.statussaver.Fragments.MainActivityStatuses;
import statusapp.com.statussaver.Fragments.ViewImage;

/** Saved statuses, view and share, and the saved view screen. */
public class SavedStatusesTest extends AppHarness {
    private static RecyclerView saved(MainActivityStatuses screen) {
        return screen.findViewById(R.id.recylersaved);
    }

    @Test
    public void listsTheImgstatusFolderOrShowsItsEmptyText() throws Exception {
        // Granting first means the screen lists the folder at once instead of asking.
        grant();
        MainActivityStatuses empty = Robolectric.buildActivity(MainActivityStatuses.class).setup().get();
        // setUpStorage deleted Imgstatus, so nothing is listed and the empty design shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptydesign).getVisibility());

        image("Imgstatus/a.jpg");
        image("Imgstatus/b.png");
        MainActivityStatuses screen = Robolectric.buildActivity(MainActivityStatuses.class).setup().get();
        assertEquals(2, saved(screen).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.emptydesign).getVisibility());
    }

    @Test
    public void asksForThePermissionAndListsOnGrant() throws Exception {
        image("Imgstatus/a.jpg");
        MainActivityStatuses screen = Robolectric.buildActivity(MainActivityStatuses.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Until the permission is granted, no adapter is set on the list at all.
        assertEquals(null, saved(screen).getAdapter());

        grant();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The list fills inside the callback itself, with no looper idling needed.
        assertEquals(1, saved(screen).getAdapter().getItemCount());
    }

    @Test
    public void savedItemOpensViewImageWhichSharesAContentUri() throws Exception {
        grant();
        String path = image("Imgstatus/a.jpg").getPath();
        // The bytes are read now so that the end of the test can show sharing left the file
        // unchanged.
        byte[] saved = Files.readAllBytes(Paths.get(path));
        MainActivityStatuses screen = Robolectric.buildActivity(MainActivityStatuses.class).setup().get();
        idle();
        // The item view is DrawAdapter's ImageView, whose click listener starts ViewImage.
        saved(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), open.getComponent().getClassName());
        // IMAGE_PATH is a top-level Kotlin constant, reached from Java through the DrawAdapterKt
        // class.
        assertEquals(path, open.getStringExtra(DrawAdapterKt.IMAGE_PATH));

        ViewImage view = Robolectric.buildActivity(ViewImage.class, open).setup().get();
        // The publish button and the share menu item must both produce the same kind of share
        // chooser.
        view.findViewById(R.id.buttonpublish).performClick();
        assertShares(shadowOf(view).getNextStartedActivity());
        shadowOf(view).clickMenuItem(R.id.action_shareimage);
        assertShares(shadowOf(view).getNextStartedActivity());
        assertArrayEquals(saved, Files.readAllBytes(Paths.get(path)));
    }

    /**
     * The chooser wraps an ACTION_SEND intent whose stream is a content URI under the app's
     * provider authority; the URI's path only ends with the file's Imgstatus-relative path and is
     * not the file path itself.
     */
    private static void assertShares(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("statusapp.com.statussaver.provider", stream.getAuthority());
        assertEquals(true, stream.getPath().endsWith("/Imgstatus/a.jpg"));
    }

    @Test
    public void savedViewOpensWithItsLayout() {
        SavedView screen = Robolectric.buildActivity(SavedView.class).setup().get();
        // Exactly one child under the content frame means the activity set its layout.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
