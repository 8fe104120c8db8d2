/*
 * Checks, under Robolectric, the listing DirectoryLister builds for a folder and the sort key
 * AppInfo derives from an app's label. The list helper turns a whole listing into one line so each
 * case compares as a single string.
 */
package apk;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import app.task.DirectoryLister;
import model.AppInfo;
import model.FileItem;
import testutil.Apps;

/**
 * The rules under the APK list and the file explorer: what a folder lists, and the sort keys.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * Runs the lister (built with null) on dir and joins the entries with spaces, adding a slash
     * after folders, so a listing reads like "../ adir/ Zdir/ A.APK".
     */
    private static String list(File dir) {
        List<FileItem> items = (List<FileItem>) new DirectoryLister(null).apply(dir);
        return items.stream().map(item -> item.fileName + (item.isDirectory ? "/" : "")).collect(Collectors.joining(" "));
    }

    @Test
    public void listsFoldersThenApksByName() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "list");
        // Only some of these names should survive: "c.txt", the bare "apk" and "x.apk.bak" test
        // that a name must end in .apk.
        for (String name : new String[]{"b.apk", "A.APK", "c.txt", "apk", "x.apk.bak"}) {
            new File(dir, name).getParentFile().mkdirs();
            new File(dir, name).createNewFile();
        }
        new File(dir, "Zdir").mkdirs();
        new File(dir, "adir").mkdirs();
        new File(dir, "empty").mkdirs();
        // Expected order: the "../" entry first, then folders, then files, each group ordered
        // without regard to case (adir, empty, Zdir). Only names ending in .apk in either case are
        // kept.
        assertEquals("../ adir/ empty/ Zdir/ A.APK b.apk", list(dir));
        assertEquals("../", list(new File(dir, "empty")));
        // A missing folder still lists just the parent entry, the same as an empty one.
        assertEquals("../", list(new File(dir, "missing")));
        // The root folder gets no parent entry.
        assertEquals(false, list(new File("/")).startsWith(".."));
    }

    @Test
    public void sortKeysSpellChineseInPinyin() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String[][] cases = {{"微信", "WeiXin"}, {"QQ音乐", "QQYinLe"}, {"Google Maps", "GoogleMaps"}, {"Ünïcode", "Ünïcode"}};
        for (int i = 0; i < cases.length; i++) {
            // Each label is installed under its own package (p.0, p.1, ...). The expected keys
            // show Chinese spelled as capitalised pinyin syllables, spaces dropped and other
            // letters kept as they are.
            assertEquals(cases[i][1], new AppInfo(Apps.install("p." + i, cases[i][0], "1.0", 0, false), pm).sortKey);
        }
    }
}
