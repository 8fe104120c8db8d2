package callback;

/**
 * Marks the FileExplorerDialog that FileListAdapter hands a clicked entry to.
 */
public interface FileSelectListener {
}
