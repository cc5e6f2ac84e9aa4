/*
 * Supplies Scanner's storage roots and its image test. The set of roots holds only the external
 * storage directory, and a file counts as an image by the type guessed from its name alone, never
 * from its bytes.
 */
package statusapp.com.statussaver;

import android.os.Environment;

import java.io.File;
import java.net.URLConnection;
import java.util.HashSet;

/**
 * Storage helpers for Scanner.
 */
public class Utils {

    /**
     * The storage roots that Scanner walks: the external storage root.
     */
    public static HashSet<String> getExternalMounts() {
        HashSet<String> mounts = new HashSet<>();
        mounts.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return mounts;
    }

    /**
     * True when the file name's type, guessed from its extension, is an image type.
     */
    public static boolean isImageFile(File file) {
        // The guess goes by extension: a.jpg gives image/jpeg and passes, notes.txt gives
        // text/plain and fails, and an unknown extension gives null, which the null check turns
        // into false.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null && type.startsWith("image/");
    }
}
