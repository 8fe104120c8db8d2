/*
 * Receives the folder path a file explorer dialog reports when the user confirms it.
 */
package callback;

public interface PathCallback {
    void onPathSelected(String path);
}
