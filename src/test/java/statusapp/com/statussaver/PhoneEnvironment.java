/*
 * Replaces Robolectric's lookup of public directories with one rooted in the external storage
 * directory that the tests set.
 */
package statusapp.com.statussaver;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Public folders inside external storage, as on a phone: Robolectric's own shadow resolves the
 * app's "/Imgstatus/" against the host's file system root.
 */
@Implements(Environment.class)
public class PhoneEnvironment extends ShadowEnvironment {
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        // File joins the parent and child even when the child starts with a slash, so a type of
        // /Imgstatus/ gives root/Imgstatus.
        return new File(getExternalStorageDirectory(), type);
    }
}
