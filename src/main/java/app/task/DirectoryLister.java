/*
 * Lists a directory for the file explorer as FileItem entries. It adds a ".." parent entry unless
 * the directory is a root, then every subdirectory and only files ending in .apk in any letter
 * case. The entries are sorted directories first, then by name ignoring case.
 */
package app.task;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.FileItem;

public class DirectoryLister implements Function<Object, Object> {

    public DirectoryLister(final TaskClient installer) {
    }

    @Override
    public Object apply(final Object dir) {
        final File directory = (File) dir;
        final File[] fileArray = directory.listFiles();
        final List<FileItem> entries = new ArrayList<>();

        // At a root, a null or empty listing throws. Inside an Rx map this reaches the
        // subscriber's onError instead of returning an empty list.
        if (directory.getParent() != null) {
            final FileItem parent = new FileItem(new File(directory, ".."));
            parent.isDirectory = true;
            entries.add(parent);
        }else{
            final boolean isEmpty = (fileArray == null || fileArray.length == 0);
            if(isEmpty){
                throw new NullPointerException("the files is null or 0");
            }
        }

        // listFiles returns null when the directory can't be read; for a non-root directory the
        // result is then just the parent entry.
        if (fileArray != null) {
            int index = 0;
            final int count = fileArray.length;
            while (index < count) {
                final File file = fileArray[index];
                FileItem item = null;
                if (file.isDirectory()) {
                    item = new FileItem(file);
                    item.isDirectory = true;
                } else {
                    // only handle the package archive file type.
                    final Pattern pattern = Pattern.compile("\\.apk$", Pattern.CASE_INSENSITIVE);
                    final Matcher matcher = pattern.matcher(file.getName());
                    // The match is anchored at the end of the name, so "App.APK" is kept while
                    // "app.apk.bak" is skipped.
                    final boolean isMatcher = matcher.find();
                    if (isMatcher) {
                        item = new FileItem(file);
                        item.isDirectory = false;
                    }
                }

                if (item != null) {
                    entries.add(item);
                }
                index++;
            }

            // sort the entries
            Collections.sort(entries, new FileEntryComparator(this));
        }

        return entries;
    }
}
