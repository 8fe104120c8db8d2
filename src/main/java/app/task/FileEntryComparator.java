package app.task;

import java.util.Comparator;

import model.FileItem;

/**
 * Directories sort before files, then by name ignoring case. For example, dir "Z", file "b", file
 * "A" sort as Z, A, b; ".." sorts by name among directories.
 */
public class FileEntryComparator implements Comparator {
    public FileEntryComparator(final DirectoryLister fileLister) {
    }

    // Comparator interface requires "compare".
    @Override
    public int compare(final Object lhs, final Object rhs) {

        final FileItem lhsEntry = (FileItem) lhs;
        final FileItem rhsEntry = (FileItem) rhs;

        // first compare only the directory state, whereas the directories
        // are smaller
        if (lhsEntry.isDirectory && !rhsEntry.isDirectory) {

            return -1;
        } else if (!lhsEntry.isDirectory && rhsEntry.isDirectory) {

            return 1;
        } else {
            return lhsEntry.fileName.compareToIgnoreCase(rhsEntry.fileName);
        }
    }
}
