/*
 * Holds a File's absolute path and name; isDirectory starts false and the constructor does not set
 * it.
 */
package model;

import java.io.File;

public class FileItem {
    public String absolutePath;
    public String fileName;
    public boolean isDirectory;

    public FileItem(File file) {
        absolutePath = file.getAbsolutePath();
        fileName = file.getName();
    }
}
