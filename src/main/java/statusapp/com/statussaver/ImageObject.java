/*
 * Holds a path fixed at construction and a selected flag that can change, so toggling a tile
 * changes only check.
 */
package statusapp.com.statussaver;

/**
 * One tile of FolderActivity's grid: an image path and whether it is selected.
 */
public class ImageObject {
    private final String path;
    private boolean check;

    public ImageObject(String path, boolean check) {
        this.path = path;
        this.check = check;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
