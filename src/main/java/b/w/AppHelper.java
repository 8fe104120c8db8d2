package b.w;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;

/**
 * The project's own helpers: the shared Volley queue, the preferences last opened, folder
 * creation, and the pass for the hidden strings, which are handed on as they are.
 */
public class AppHelper {
    /**
     * The SharedPreferences last assigned by a screen.
     */
    public static SharedPreferences preferences;
    public static RequestQueue queue;

    /**
     * Gives the one request queue, made on first use with the application context.
     */
    public static synchronized RequestQueue requestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Returns the text as it is.
     */
    public static String hiddenString(String text) {
        return text;
    }

    /**
     * Creates the folder name inside dir, with its missing parents.
     */
    public static void createFolder(String dir, String name) throws IOException {
        File folder = new File(dir, name);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can't create " + folder);
        }
    }
}
